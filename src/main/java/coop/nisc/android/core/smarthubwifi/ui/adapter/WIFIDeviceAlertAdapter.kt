/*
 * Binds a fixed list of alerts to rows showing message and severity. A tap hands the alert to
 * onAlertSelected.
 */
package coop.nisc.android.core.smarthubwifi.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import coop.nisc.android.core.R
import coop.nisc.android.core.smarthubwifi.pojo.Alert

/** A gateway's alerts, message and severity; a tap opens one. */
class WIFIDeviceAlertAdapter(
    private val alerts: List<Alert>,
    private val onAlertSelected: (Alert) -> Unit
) : RecyclerView.Adapter<WIFIDeviceAlertAdapter.AlertViewHolder>() {

    class AlertViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val message: TextView = view.findViewById(R.id.device_alert_message)
        val severity: TextView = view.findViewById(R.id.device_alert_severity)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlertViewHolder =
        AlertViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.wifi_device_alert_list_item, parent, false))

    override fun onBindViewHolder(holder: AlertViewHolder, position: Int) {
        val alert = alerts[position]
        holder.message.text = alert.message
        // A null severity is formatted as an empty string rather than "null".
        holder.severity.text = holder.itemView.context.getString(R.string.wifi_device_alert_severity, alert.severity.orEmpty())
        holder.itemView.setOnClickListener { onAlertSelected(alert) }
    }

    override fun getItemCount(): Int = alerts.size
}
