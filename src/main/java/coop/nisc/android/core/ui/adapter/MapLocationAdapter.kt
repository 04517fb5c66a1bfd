/*
 * Turns a list of utility addresses into RecyclerView rows and turns taps into bus events.
 * onCreateViewHolder inflates a row and keeps its three text views in the holder. onBindViewHolder
 * fills them from the address at that position and sets both click listeners. getItemCount bounds
 * the positions by the list's size. The list object passed in is the one read, so rows show
 * whatever it holds at the time they are bound.
 */
package coop.nisc.android.core.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.otto.Bus

import coop.nisc.android.core.R
import coop.nisc.android.core.event.map.CoopAddressEvent
import coop.nisc.android.core.pojo.utility.CoopAddress
import coop.nisc.android.core.pojo.utility.CoopConfiguration
import coop.nisc.android.core.util.UtilAddress

/**
 * The utility's offices or drop boxes under the map: one row per address with its name and street.
 * A row tap shows the address on the map; its directions link asks for directions to it (both
 * through [CoopAddressEvent] on the bus).
 */
class MapLocationAdapter(
    context: Context?,
    private val coopConfiguration: CoopConfiguration,
    private val bus: Bus,
    private val addresses: ArrayList<CoopAddress>,
    @Suppress("UNUSED_PARAMETER") isOffice: Boolean,
) : RecyclerView.Adapter<MapLocationAdapter.ViewHolder>() {

    /**
     * Built once from the constructor's context and reused for every row that is inflated.
     */
    private val inflater = LayoutInflater.from(context)

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.location_name)
        val address: TextView = view.findViewById(R.id.location_address)
        val directions: TextView = view.findViewById(R.id.location_directions)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.map_location_list_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val address = addresses[position]
        // The utility's configured name is passed along with the address; how the two combine is
        // decided by UtilAddress.buildAddressName.
        holder.name.text = UtilAddress.buildAddressName(address, coopConfiguration.name)
        holder.address.text = UtilAddress.buildAddress(address)
        // The boolean is the only difference between the two events. Both listeners are replaced
        // on every bind, so a recycled holder never reports the address it showed before.
        holder.itemView.setOnClickListener { bus.post(CoopAddressEvent(address, false)) }
        holder.directions.setOnClickListener { bus.post(CoopAddressEvent(address, true)) }
    }

    override fun getItemCount(): Int = addresses.size
}
