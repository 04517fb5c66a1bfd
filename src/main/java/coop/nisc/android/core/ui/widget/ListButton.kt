/*
 * Builds a horizontal, clickable row from two text views: the left one gets all the width the
 * right one leaves (zero width, weight 1), and the right one wraps its text and aligns it to the
 * end. Height and side padding come from dimension resources, and the press feedback comes from
 * the theme's selectableItemBackground. The left label can come from android:text in XML or from
 * setLeftText; the right one only from setRightText.
 */
package coop.nisc.android.core.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import coop.nisc.android.core.R

/**
 * One row of a list that acts as a button: a label on the left and a value on the right.
 */
class ListButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val leftText = TextView(context)
    private val rightText = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        minimumHeight = resources.getDimensionPixelSize(R.dimen.list_button_min_height)
        val padding = resources.getDimensionPixelSize(R.dimen.list_button_padding)
        setPadding(padding, 0, padding, 0)
        isClickable = true
        isFocusable = true
        val background = TypedValue()
        // resolveAttribute returns false when the theme lacks the attribute, and then the default
        // background stays.
        if (context.theme.resolveAttribute(android.R.attr.selectableItemBackground, background, true)) {
            setBackgroundResource(background.resourceId)
        }
        rightText.gravity = Gravity.END
        addView(leftText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(rightText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // A layout's android:text is the label on the left.
        context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text)).apply { leftText.text = getText(0) }.recycle()
    }

    fun setLeftText(text: CharSequence?) {
        leftText.text = text
    }

    fun setRightText(text: CharSequence?) {
        rightText.text = text
    }
}
