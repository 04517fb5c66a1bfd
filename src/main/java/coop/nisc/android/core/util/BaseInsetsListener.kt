package coop.nisc.android.core.util

import android.view.View
import android.view.WindowInsets

import androidx.core.view.WindowInsetsCompat

/**
 * Subclass this when implementing a custom WindowInsetsListener.
 *
 * [onApplyWindowInsets] converts the platform insets to [WindowInsetsCompat]
 * and forwards them to [onApplyWindowInsetsCompat].
 */
internal interface BaseInsetsListener: View.OnApplyWindowInsetsListener {

    /**
     * this shouldn't be called by subclasses
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        // The result of the compat handler is not used, so implementers cannot consume insets.
        onApplyWindowInsetsCompat(v, WindowInsetsCompat.toWindowInsetsCompat(insets))
        // Returned unchanged, so child views still receive the full insets.
        return insets
    }

    /**
     * the implementer receives a View [v] and the matching [WindowInsetsCompat] converted
     * by [WindowInsetsCompat.toWindowInsetsCompat]
     */
    fun onApplyWindowInsetsCompat(v: View, insets: WindowInsetsCompat)

}
