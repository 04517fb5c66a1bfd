/*
 * An ArrayAdapter that draws items with the platform's simple spinner layouts. After the base
 * class builds or reuses each view, it switches single-line mode on that view. getView serves the
 * closed spinner using wrapSelected, and getDropDownView serves the open list using wrapDropDown.
 */
package coop.nisc.android.core.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

/**
 * The app's spinner items as text. [wrapSelected] and [wrapDropDown] let long items run over
 * several lines in the closed spinner and in its list instead of being cut off.
 */
class NiscSpinnerAdapter<T>(
    context: Context,
    items: List<T>,
    private val wrapSelected: Boolean,
    private val wrapDropDown: Boolean,
) : ArrayAdapter<T>(context, android.R.layout.simple_spinner_item, items) {

    init {
        // Without this the open list would reuse the closed spinner's item layout.
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        super.getView(position, convertView, parent).also { wrap(it, wrapSelected) }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        super.getDropDownView(position, convertView, parent).also { wrap(it, wrapDropDown) }

    private fun wrap(view: View, wrap: Boolean) {
        (view as? TextView)?.isSingleLine = !wrap
    }
}
