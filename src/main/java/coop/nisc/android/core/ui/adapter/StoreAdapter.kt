/*
 * Binds nearby pay-by-cash locations to RecyclerView rows and turns taps into NearbyLocationEvents
 * on the bus. Each bind fills the name, the address the location builds for itself and an optional
 * distance. It also replaces both click listeners, so a recycled row reports the store it now
 * shows.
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
import coop.nisc.android.core.event.map.NearbyLocationEvent
import coop.nisc.android.core.pojo.paybycash.NearbyLocation

/**
 * The pay-by-cash stores under the map, in the order given: name, address and distance. A row tap
 * shows the store on the map; its directions link asks for directions to it (both through
 * [NearbyLocationEvent] on the bus).
 */
class StoreAdapter(
    context: Context,
    private val stores: ArrayList<NearbyLocation>,
    private val bus: Bus,
) : RecyclerView.Adapter<StoreAdapter.ViewHolder>() {

    /**
     * Made once from the constructor's context; every row is inflated with it.
     */
    private val inflater = LayoutInflater.from(context)

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.store_name)
        val address: TextView = view.findViewById(R.id.store_address)
        val distance: TextView = view.findViewById(R.id.store_distance)
        val directions: TextView = view.findViewById(R.id.store_directions)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.pay_by_cash_store_list_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val store = stores[position]
        holder.name.text = store.name
        holder.address.text = store.buildAddress()
        // A null distance leaves the field empty; otherwise the value fills the distance resource,
        // read through the row's own context.
        holder.distance.text = store.distance?.let {
            holder.itemView.context.getString(R.string.pay_by_cash_distance, it)
        }.orEmpty()
        // The boolean is the only difference between the two events; the same store object is sent
        // either way.
        holder.itemView.setOnClickListener { bus.post(NearbyLocationEvent(store, false)) }
        holder.directions.setOnClickListener { bus.post(NearbyLocationEvent(store, true)) }
    }

    override fun getItemCount(): Int = stores.size
}
