/*
 * Binds a fixed list of ConnectedDevice rows, each with a display name, a status line and pause,
 * bedtime and hide buttons. Every click is forwarded to the Listener with the row's device, so the
 * adapter never changes a device itself. To show new data, the caller builds a new adapter.
 */
package coop.nisc.android.core.smarthubwifi.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import coop.nisc.android.core.R
import coop.nisc.android.core.smarthubwifi.pojo.ConnectedDevice

/** The devices connected to a gateway: name, state (paused, bedtime) and what can be done to each. */
class WIFIConnectedDevicesAdapter(
    private val devices: List<ConnectedDevice>,
    private val listener: Listener
) : RecyclerView.Adapter<WIFIConnectedDevicesAdapter.DeviceViewHolder>() {

    /**
     * One callback per clickable part of a row; each receives the device bound to that row.
     */
    interface Listener {
        fun onDeviceSelected(device: ConnectedDevice)
        fun onPauseSelected(device: ConnectedDevice)
        fun onBedtimeSelected(device: ConnectedDevice)
        fun onHideSelected(device: ConnectedDevice)
    }

    class DeviceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.connected_device_name)
        val status: TextView = view.findViewById(R.id.connected_device_status)
        val pause: Button = view.findViewById(R.id.connected_device_pause)
        val bedtime: Button = view.findViewById(R.id.connected_device_bedtime)
        val hide: Button = view.findViewById(R.id.connected_device_hide)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder =
        DeviceViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.wifi_connected_device_list_item, parent, false))

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        val device = devices[position]
        val context = holder.itemView.context
        // The name falls back from friendlyName to hostName to macAddress; for example, a device
        // with no friendly name but host name "laptop" shows "laptop".
        holder.name.text = device.friendlyName ?: device.hostName ?: device.macAddress
        val state = context.getString(if (device.paused) R.string.wifi_connected_devices_paused else R.string.wifi_connected_devices_connected)
        // A bedtime appears in the row only when it exists and is enabled.
        val bedtime = device.bedtime?.takeIf { it.enabled }
        // For example, a paused device with an enabled bedtime shows the paused text, a " · "
        // separator, then the bedtime text filled with its start and end times.
        holder.status.text = if (bedtime == null) {
            state
        } else {
            "$state · " + context.getString(R.string.wifi_connected_devices_bedtime, bedtime.startTime, bedtime.endTime)
        }
        // The button offers the opposite of the current state, resume for a paused device.
        holder.pause.setText(if (device.paused) R.string.wifi_connected_devices_resume else R.string.wifi_connected_devices_pause)
        // Listeners are set again on every bind because holders are reused, so a click always
        // carries the device bound most recently.
        holder.itemView.setOnClickListener { listener.onDeviceSelected(device) }
        holder.pause.setOnClickListener { listener.onPauseSelected(device) }
        holder.bedtime.setOnClickListener { listener.onBedtimeSelected(device) }
        holder.hide.setOnClickListener { listener.onHideSelected(device) }
    }

    override fun getItemCount(): Int = devices.size
}
