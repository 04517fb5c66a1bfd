/*
 * Sizes a spacer view to the wider of the display cutout inset and the system bar inset, measured
 * along the direction the implementer picks in getInsetDirection, and hides the view when both are
 * zero. When no system bar inset is present and the activity reports a logged-in state, the
 * background is the fragment background; otherwise it is white. For example, cutout 80 and bar 0
 * give width 80 with the fragment background.
 */
package coop.nisc.android.core.util

import android.view.View

import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat

import kotlin.math.max

internal interface HorizontalSpacerListener: BaseInsetsListener {

    override fun onApplyWindowInsetsCompat(v: View, insets: WindowInsetsCompat) {

        val cutoutWidth = getInsetDirection(insets.getInsets(cutoutFlag))
        val navWidth = getInsetDirection(insets.getInsets(systemBarFlag))

        val width = max(cutoutWidth, navWidth)
        val fillScreenWidth = getInsetDirection(insets.getInsets(systemBarFlag)) > 0

        if (width > 0) {
            v.apply {
                layoutParams = layoutParams.apply {
                    this.width = width
                }

                visibility = View.VISIBLE
                background = when {
                    !fillScreenWidth && v.activity.isLoggedIn() -> v.context.fragmentBackground()
                    else -> v.context.white()
                }
            }
        } else {
            v.visibility = View.GONE
        }
    }

    /**
     * Should return the requested width or height of given insets, respectively.
     */
    fun getInsetDirection(insets: Insets): Int

}
