/*
 * Holds the header row's customer name, account number and address views. VIEW_TYPE 0 is the type
 * MeterDescriptionAdapter gives position 0.
 */
package coop.nisc.android.core.ui.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.R

class MeterDescriptionAccountHeaderViewHolder(v: View) : RecyclerView.ViewHolder(v) {
	val customerName: TextView = v.findViewById(R.id.customer_name_number)
	val accountNameNumber: TextView = v.findViewById(R.id.account_name_number)
	val address: TextView = v.findViewById(R.id.address)

	companion object {
		const val VIEW_TYPE = 0
	}
}
