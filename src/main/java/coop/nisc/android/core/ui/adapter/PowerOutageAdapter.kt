/*
 * Binds outage records to RecyclerView rows and builds each row's texts from several optional
 * fields. Location and account share one line, followed by the status. The times field holds a
 * start line and then either a restored line or an estimated-restoration line. The cause is hidden
 * when absent. Times are epoch milliseconds formatted through one DateFormat with a medium date
 * and a short time in the default locale.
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
import coop.nisc.android.core.pojo.outage.PowerOutage

/**
 * Outages at the member's service locations: the location and account, the status, when it
 * started and was (or is expected to be) restored, and the cause.
 */
class PowerOutageAdapter(
    private val outages: ArrayList<PowerOutage>,
    private val context: Context,
) : RecyclerView.Adapter<PowerOutageAdapter.ViewHolder>() {

    /**
     * Created once per adapter in the locale current at construction; only format uses it, and
     * format is called only while binding.
     */
    private val dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val location: TextView = view.findViewById(R.id.outage_location)
        val status: TextView = view.findViewById(R.id.outage_status)
        val times: TextView = view.findViewById(R.id.outage_times)
        val cause: TextView = view.findViewById(R.id.outage_cause)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.power_outage_list_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val outage = outages[position]
        // With both parts present they are joined by a middle dot; a null service location leaves
        // only the account text, with no separator.
        holder.location.text = listOfNotNull(
            outage.serviceLocation,
            context.getString(R.string.location_account_number, outage.acctNbr.toString()),
        ).joinToString(" · ")
        holder.status.text = context.getString(R.string.contact_outage_status, outage.status.orEmpty())
        val started = context.getString(R.string.contact_outage_started, format(outage.startTime))
        // A restored time wins over the estimate, and a null or non-positive value counts as
        // absent. Example: restoredTime 0 with a positive estimate gives the estimated-restoration
        // line; if both are 0 or null there is no end line.
        val end = outage.restoredTime?.takeIf { it > 0 }?.let { context.getString(R.string.contact_outage_restored, format(it)) }
            ?: outage.estimatedRestorationTime?.takeIf { it > 0 }
                ?.let { context.getString(R.string.contact_outage_estimated_restoration, format(it)) }
        // The start line is always there, so the field has one line or two.
        holder.times.text = listOfNotNull(started, end).joinToString("\n")
        holder.cause.text = outage.cause.orEmpty()
        // Visibility is set both ways because holders are recycled between outages with and
        // without a cause.
        holder.cause.visibility = if (outage.cause.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    override fun getItemCount(): Int = outages.size

    private fun format(millis: Long): String = dateFormat.format(Date(millis))
}
