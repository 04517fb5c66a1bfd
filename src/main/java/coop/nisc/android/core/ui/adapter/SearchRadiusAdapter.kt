/*
 * An ArrayAdapter of integer radiuses. The base class creates or reuses each view, and the adapter
 * then replaces its text with a plural miles label, both in the closed spinner and in its list.
 */
package coop.nisc.android.core.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import coop.nisc.android.core.R

/** The search radiuses, in miles, of the pay-by-cash search; an item is the radius itself. */
class SearchRadiusAdapter(context: Context, radiuses: List<Int>) :
    ArrayAdapter<Int>(context, android.R.layout.simple_spinner_item, radiuses) {

    init {
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        label(super.getView(position, convertView, parent), position)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        label(super.getDropDownView(position, convertView, parent), position)

    private fun label(view: View, position: Int): View = view.apply {
        // A null item counts as zero. The radius is passed twice, once to choose the plural form
        // and once to fill in the number. Example: in English, 1 picks the singular form and 5 the
        // plural form showing 5.
        val miles = getItem(position) ?: 0
        (this as TextView).text = context.resources.getQuantityString(R.plurals.pay_by_cash_radius_miles, miles, miles)
    }
}
