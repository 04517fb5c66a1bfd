/*
 * Kotlin extensions over SharedPreferences that open a private preferences file by name and read
 * the stored email, preferring a non-empty secondaryEmail over email, which also marks the current
 * user as secondary.
 */
package coop.nisc.android.core.extensions.preferences

import android.content.Context
import android.content.SharedPreferences

/**
 * @return true if the [SharedPreferences] contain any entries, otherwise false
 */
val SharedPreferences.fileExists: Boolean
    get() = all.isNotEmpty()

fun Context.getSharedPreferences(name: String): SharedPreferences {
    return getSharedPreferences(name, Context.MODE_PRIVATE)
}

val SharedPreferences.registeredEmail: String?
    get() {
        val secondaryEmail = getString("secondaryEmail", null)

        val email = getString("email", null)
        // An empty secondaryEmail counts as absent, so email is returned in that case even when it
        // is itself null or empty.
        return if (secondaryEmail.isNullOrEmpty()) email else secondaryEmail
    }

fun SharedPreferences.currentUserIsSecondary(): Boolean {
    val secondaryEmail = getString("secondaryEmail", null)
    return !secondaryEmail.isNullOrEmpty()
}
