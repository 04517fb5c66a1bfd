/*
 * Stacks rows vertically: ListButton rows added in batches by addListButtons, and padded lines of
 * text added by displayMessage. Neither method removes existing children, so a caller swapping a
 * list for a message, or the reverse, removes the old views first. Dividers are plain views whose
 * colour and height come from resources.
 */
package coop.nisc.android.core.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import coop.nisc.android.core.R

/**
 * A vertical list of [ListButton]s, or a single line of text in their place (searching, nothing
 * found, an error).
 */
class ListButtonContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    /**
     * Adds a line of text below what the container holds; [centered] centres it horizontally.
     */
    @JvmOverloads
    fun displayMessage(message: String, centered: Boolean = false) {
        // Uses the row padding of ListButton on all four sides, so a message's text starts where a
        // button's label does.
        val padding = resources.getDimensionPixelSize(R.dimen.list_button_padding)
        val text = TextView(context).apply {
            this.text = message
            gravity = if (centered) Gravity.CENTER_HORIZONTAL else Gravity.START
            setPadding(padding, padding, padding, padding)
        }
        addView(text, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * Appends the buttons in order; with [showDividers] a thin line separates neighbouring buttons.
     */
    fun addListButtons(buttons: List<ListButton>, showDividers: Boolean) {
        buttons.forEachIndexed { index, button ->
            if (showDividers && (index > 0 || childCount > 0)) {
                addView(
                    View(context).apply { setBackgroundColor(ContextCompat.getColor(context, R.color.list_divider)) },
                    LayoutParams(LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.list_divider_height)),
                )
            }
            addView(button, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }
}
