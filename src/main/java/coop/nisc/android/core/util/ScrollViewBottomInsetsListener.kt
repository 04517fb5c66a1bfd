package coop.nisc.android.core.util

import android.view.View

import androidx.core.view.WindowInsetsCompat

/**
 * A class that implements [BaseInsetsListener] to handle insets listening in a ScrollView.
 */
internal class ScrollViewBottomInsetsListener(private val bottomPadding: Int = 0) : BaseInsetsListener {

    override fun onApplyWindowInsetsCompat(v: View, insets: WindowInsetsCompat) {

        // Apply the insets paddings to the view.
        val systemInsets = insets.getInsets(systemBarFlag or gestureFlag)

        // The bottom is replaced, not added to, so repeated dispatches never accumulate; e.g.
        // inset 48 + 16 gives 64.
        v.setPadding(
            v.paddingLeft,
            v.paddingTop,
            v.paddingRight,
            systemInsets.bottom + bottomPadding
        )
    }
}
