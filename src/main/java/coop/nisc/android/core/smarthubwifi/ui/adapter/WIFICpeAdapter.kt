/*
 * Binds a fixed list of gateways to card rows showing name, serial number and online state. A tap
 * hands the gateway to onCpeSelected.
 */
package coop.nisc.android.core.smarthubwifi.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.WifiCpeListItemBinding
import coop.nisc.android.core.smarthubwifi.pojo.Cpe

/** The subscriber's gateways, one card each; a tap picks it. */
class WIFICpeAdapter(
    private val cpes: List<Cpe>,
    private val onCpeSelected: (Cpe) -> Unit
) : RecyclerView.Adapter<WIFICpeAdapter.CpeViewHolder>() {

    class CpeViewHolder(val binding: WifiCpeListItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CpeViewHolder =
        CpeViewHolder(WifiCpeListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: CpeViewHolder, position: Int) {
        val cpe = cpes[position]
        val context = holder.itemView.context
        /**
         * Model, then cpeId, names the card; the serial line also falls back to cpeId.
         */
        holder.binding.cpeName.text = cpe.model ?: cpe.cpeId
        holder.binding.cpeSerialNumber.text = context.getString(R.string.wifi_cpe_serial_number, cpe.serialNumber ?: cpe.cpeId)
        /**
         * The status is compared to "OFFLINE" ignoring case; any other status, null included,
         * shows as online.
         */
        holder.binding.cpeEntitlement.text = context.getString(
            if (cpe.status.equals(CPE_OFFLINE, ignoreCase = true)) R.string.wifi_cpe_offline else R.string.wifi_cpe_online
        )
        holder.binding.rootItemCont.setOnClickListener { onCpeSelected(cpe) }
    }

    override fun getItemCount(): Int = cpes.size

    private companion object {
        const val CPE_OFFLINE = "OFFLINE"
    }
}
