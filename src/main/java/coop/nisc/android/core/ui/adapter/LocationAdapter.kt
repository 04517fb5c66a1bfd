/*
 * Flattens groups of service locations into one list the same way the payment adapter does. Each
 * group takes one header position followed by its locations, and getItem walks the groups to map a
 * flat position to a title or a location. Groups are held by reference and appended in call order,
 * and each call refreshes the list. Rows show a one-line address built from the location's parts,
 * falling back to its location id when no part is usable.
 */
package coop.nisc.android.core.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.BaseAdapter
import android.widget.TextView

import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.payment.PaymentExtension
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.pojo.utility.CoopSettings

/**
 * A list of service locations in groups: each group's title (the customer's name) as a header row,
 * then one row per location with its address and account number. Only location rows are enabled.
 * The settings, payment extensions and display flags are taken for details the rows do not show yet.
 */
class LocationAdapter(
    private val context: Context,
    @Suppress("UNUSED_PARAMETER") coopSettings: CoopSettings,
    @Suppress("UNUSED_PARAMETER") paymentExtensions: ArrayList<PaymentExtension>,
    @Suppress("UNUSED_PARAMETER") showPaymentExtensions: Boolean,
    @Suppress("UNUSED_PARAMETER") showBalance: Boolean,
    @Suppress("UNUSED_PARAMETER") showDueDate: Boolean,
) : BaseAdapter() {

    /** A service location together with the account it belongs to. */
    data class ServiceLocationAndAccount(val account: Account, val srvLoc: ServiceLocation)

    private val groups = mutableListOf<Pair<String, ArrayAdapter<ServiceLocationAndAccount>>>()

    fun addGroup(title: String, locations: ArrayAdapter<ServiceLocationAndAccount>) {
        groups.add(title to locations)
        notifyDataSetChanged()
    }

    /** The location at [position], or null for a header row or a position outside the list. */
    fun getItemOrNull(position: Int): ServiceLocationAndAccount? = getItem(position) as? ServiceLocationAndAccount

    override fun getCount(): Int = groups.sumOf { (_, locations) -> 1 + locations.count }

    /** The group's title for a header row, the [ServiceLocationAndAccount] for a location row. */
    override fun getItem(position: Int): Any? {
        var start = 0
        for ((title, locations) in groups) {
            if (position == start) return title
            // With one group of three locations: position 0 is the title, positions 1 to 3 are
            // locations 0 to 2, and position 4 returns null.
            if (position <= start + locations.count) return locations.getItem(position - start - 1)
            start += 1 + locations.count
        }
        return null
    }

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getViewTypeCount(): Int = 2

    override fun getItemViewType(position: Int): Int = if (getItem(position) is ServiceLocationAndAccount) TYPE_LOCATION else TYPE_HEADER

    override fun areAllItemsEnabled(): Boolean = false

    override fun isEnabled(position: Int): Boolean = getItemViewType(position) == TYPE_LOCATION

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = getItem(position)
        return if (item is ServiceLocationAndAccount) {
            val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.location_list_item, parent, false)
            // The parts are the first address line, city and state joined with a comma, and zip;
            // nulls and blanks are dropped and the rest is joined by spaces. For example, "1 Main
            // St", "Springfield", "IL", "62701" gives "1 Main St Springfield, IL 62701". With no
            // city and no state that middle part is empty and drops out, and if nothing remains
            // the service location id is shown.
            view.findViewById<TextView>(R.id.location_address).text = item.srvLoc.address.let { address ->
                listOfNotNull(address.addr1, listOfNotNull(address.city, address.state).joinToString(", "), address.zip)
                    .filter { it.isNotBlank() }
                    .joinToString(" ")
                    .ifEmpty { item.srvLoc.serviceLocationId.serviceLocation }
            }
            view.findViewById<TextView>(R.id.location_account).text =
                context.getString(R.string.location_account_number, item.account.summary.id.acctNbr?.toString().orEmpty())
            view
        } else {
            val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.location_list_header, parent, false)
            (view as TextView).text = item as? String
            view
        }
    }

    private companion object {
        const val TYPE_HEADER = 0
        const val TYPE_LOCATION = 1
    }
}
