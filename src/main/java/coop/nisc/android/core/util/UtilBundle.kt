/*
 * Reads typed Parcelable or Serializable values from Bundles and Intent extras. On API 33
 * (Tiramisu) and later it uses the class-checked getters, and on older versions it uses the
 * deprecated untyped getters followed by a cast. The functions are inline because the reified T
 * supplies the class object to the newer getters.
 */
package coop.nisc.android.core.util

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable

import java.io.Serializable

inline fun <reified T : Parcelable> Bundle.getParcelableCompat(key: String?): T? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        this.getParcelable(key, T::class.java)
    } else {
        // Because T is reified, this cast is checked: a missing key gives null, and a value of
        // another type throws ClassCastException.
        @Suppress("DEPRECATION") this.getParcelable(key) as T?
    }
}

inline fun <reified T : Serializable> Bundle.getSerializableCompat(key: String?): T? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        this.getSerializable(key, T::class.java)
    } else {
        @Suppress("DEPRECATION") this.getSerializable(key) as T?
    }
}

@Suppress("DEPRECATION")
inline fun <reified T : Parcelable> Intent.getParcelableExtraCompat(key: String): T? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        this.getParcelableExtra(key, T::class.java)
    } else {
        this.getParcelableExtra(key) as T?
    }
}

@Suppress("DEPRECATION")
inline fun <reified T : Serializable> Intent.getSerializableExtraCompat(key: String?): T? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        this.getSerializableExtra(key, T::class.java)
    } else {
        this.getSerializableExtra(key) as T?
    }
}
