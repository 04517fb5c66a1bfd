/*
 * Provides ready-made window-insets listeners that views attach to respond to system bar and
 * display cutout insets. Every listener except the padding one is a singleton object without
 * fields, so one instance can serve any number of views. The padding listener is built per view
 * because it stores that view's current padding as its base. The top spacer resizes and tints a
 * view to fill the status bar area, while the others pass insets to a bottom sheet behavior, pick
 * one horizontal side, or do nothing.
 */
package coop.nisc.android.core.util

import android.view.View
import android.view.View.OnApplyWindowInsetsListener
import android.view.ViewGroup
import androidx.core.graphics.Insets
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams

@Suppress("MemberVisibilityCanBePrivate")
object UtilEdgeToEdge {

    val topSpacerInsetsListener: OnApplyWindowInsetsListener = TopSpacerInsetsListener

    val leftSpacerInsetsListener: OnApplyWindowInsetsListener = LeftSpacerInsetsListener

    val rightSpacerInsetsListener: OnApplyWindowInsetsListener = RightSpacerInsetsListener

    val bottomSheetInsetsListener: OnApplyWindowInsetsListener = BottomSheetInsetsListener

    val ignoreInsetsListener: OnApplyWindowInsetsListener = IgnoreInsetsListener

    /**
     * Padding is read at the moment of this call, so calling it after the view's padding has
     * already been changed stores the changed values as the base.
     */
    fun getPaddingInsetsListener(view: View): OnApplyWindowInsetsListener {
        // Save padding from layout as initial/base padding
        return PaddingListener(
            left = view.paddingLeft,
            top = view.paddingTop,
            right = view.paddingRight,
            bottom = view.paddingBottom,
        )
    }

    private object TopSpacerInsetsListener : BaseInsetsListener {

        /**
         * The modern way to add a "fake" status bar view that allows view background colors to be drawn behind the status bar.
         * */
        override fun onApplyWindowInsetsCompat(view: View, insets: WindowInsetsCompat) {
            // Asking for both types returns the larger value on each side, so a 24 px status bar
            // under a 32 px cutout gives a top of 32.
            val systemInsets = insets.getInsets(cutoutFlag or systemBarFlag)
            // A zero top inset hides the spacer so it takes up no layout space.
            if (systemInsets.top > 0) {
                view.isVisible = true
                view.updateLayoutParams<ViewGroup.LayoutParams> {
                    height = systemInsets.top
                }
                // The primary color is used when the activity has a toolbar or a logged-in user,
                // and white otherwise.
                val bg =
                    if (view.activity.hasToolbar() || view.activity.isLoggedIn()) {
                        UtilPrimaryColors.primaryColor.toColorDrawable()
                    } else {
                        view.context.white()
                    }
                view.background = bg
                // Status bar icons are switched to the dark style on a light background so they
                // stay readable.
                WindowCompat.getInsetsController(view.activity.window, view).isAppearanceLightStatusBars =
                    bg.color.isLightColor()
            } else {
                view.isGone = true
            }
        }
    }

    private object LeftSpacerInsetsListener : HorizontalSpacerListener {
        /**
         * Only the left side of the given insets is used.
         */
        override fun getInsetDirection(insets: Insets): Int = insets.left
    }

    private object RightSpacerInsetsListener : HorizontalSpacerListener {
        /**
         * Only the right side of the given insets is used.
         */
        override fun getInsetDirection(insets: Insets): Int = insets.right
    }

    private object BottomSheetInsetsListener : BaseInsetsListener {

        /**
         * EdgeToEdgeBottomSheetBehavior will need to apply the insets properly
         * */
        override fun onApplyWindowInsetsCompat(v: View, insets: WindowInsetsCompat) {
            // This listener does no inset handling of its own and leaves all of it to the behavior
            // returned for v.
            EdgeToEdgeBottomSheetBehavior.from(v).applyWindowInsets(insets)
        }
    }

    private object IgnoreInsetsListener : BaseInsetsListener {
        override fun onApplyWindowInsetsCompat(view: View, compat: WindowInsetsCompat) {
            // Intentionally does nothing
        }
    }
}
