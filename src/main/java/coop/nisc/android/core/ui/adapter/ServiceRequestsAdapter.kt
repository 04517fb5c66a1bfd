/*
 * Binds service requests to RecyclerView rows. For the request at each position it fills a title,
 * number, status, submission date and optional description. Texts come from string resources with
 * the request's fields as arguments. The date goes through one medium date format created in the
 * default locale. The description view is hidden when there is none.
 */
package coop.nisc.android.core.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.text.DateFormat
import java.util.Date

import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.contactus.ServiceRequest

/**
 * The member's service requests: what was asked for, its number and status, when it was sent and
 * its description. [past] requests show their status as the server last gave it.
 */
class ServiceRequestsAdapter(
    private val serviceRequests: List<ServiceRequest>,
    @Suppress("UNUSED_PARAMETER") past: Boolean,
    private val context: Context,
) : RecyclerView.Adapter<ServiceRequestsAdapter.ViewHolder>() {

    /**
     * Date only, with no time of day; shared by all rows.
     */
    private val dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM)

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.service_request_title)
        val number: TextView = view.findViewById(R.id.service_request_number)
        val status: TextView = view.findViewById(R.id.service_request_status)
        val date: TextView = view.findViewById(R.id.service_request_date)
        val description: TextView = view.findViewById(R.id.service_request_description)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.service_request_list_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val request = serviceRequests[position]
        // The title falls back to the type's description, then to the raw type, then to empty
        // text. Example: a null title with typeDescription "Meter check" shows "Meter check".
        holder.title.text = request.title ?: request.typeDescription ?: request.type.orEmpty()
        holder.number.text = context.getString(R.string.contact_service_request_number, request.id)
        // Uses the same status resource as the outage rows, so both lists label status alike.
        holder.status.text = context.getString(R.string.contact_outage_status, request.status.orEmpty())
        // createdDate is taken as milliseconds since the epoch.
        holder.date.text = context.getString(R.string.contact_service_request_submitted, dateFormat.format(Date(request.createdDate)))
        holder.description.text = request.description.orEmpty()
        // Visibility is set both ways because holders are recycled between requests with and
        // without a description.
        holder.description.visibility = if (request.description.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    override fun getItemCount(): Int = serviceRequests.size
}
