/*
 * Holds a meter row's id label and floating description field. VIEW_TYPE 1 is the type
 * MeterDescriptionAdapter gives every position between the header and the banner.
 */
package coop.nisc.android.core.ui.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.R
import coop.nisc.android.core.ui.widget.FloatingEditText

class MeterDescriptionMeterViewHolder(v: View) : RecyclerView.ViewHolder(v) {
	val meterIdView: TextView = v.findViewById(R.id.meter_id)
	val meterDescription: FloatingEditText = v.findViewById(R.id.meter_descrption_floating_edit_text)

	companion object {
		const val VIEW_TYPE = 1
	}
}
