package coop.nisc.android.core.util

import android.view.View

import androidx.core.view.WindowInsetsCompat

import kotlin.math.max

/**
 * Sets the padding of a view to be <inset amount> + value; the top padding is the value alone
 */
internal class PaddingListener(
    private val left: Int = 0,
    private val top: Int = 0,
    private val right: Int = 0,
    private val bottom: Int = 0
) : BaseInsetsListener {

    override fun onApplyWindowInsetsCompat(v: View, insets: WindowInsetsCompat) {

        // Apply the insets paddings to the view.
        val systemInsets = insets.getInsets(systemBarFlag or cutoutFlag)
        val navInsets = insets.getInsets(systemBarFlag)

        // Top ignores insets. Left and right add bar and cutout insets, e.g. 24 + 16 = 40. Bottom
        // takes the larger inset.
        v.setPadding(
            systemInsets.left + left,
            top,
            systemInsets.right + right,
            max(navInsets.bottom, systemInsets.bottom) + bottom
        )
    }
}
