/*
 * Maps gateway device-type strings to a picture and a label. An adapter offers every picture for
 * picking. The adapter has no data of its own: row positions follow the order of the enum
 * constants, so adding a constant adds a choice.
 */
package coop.nisc.android.core.smarthubwifi.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

import coop.nisc.android.core.R

/** The pictures a connected device can have, one per device type the gateway knows. */
enum class WIFIDeviceImage(val deviceType: String, @DrawableRes val image: Int, @StringRes val label: Int) {
    /**
     * The deviceType strings must match the gateway's type values exactly, since of() compares
     * them case-sensitively.
     */
    PHONE("PHONE", R.drawable.wifi_device_phone, R.string.wifi_device_type_phone),
    COMPUTER("COMPUTER", R.drawable.wifi_device_computer, R.string.wifi_device_type_computer),
    TABLET("TABLET", R.drawable.wifi_device_tablet, R.string.wifi_device_type_tablet),
    TV("TV", R.drawable.wifi_device_tv, R.string.wifi_device_type_tv),
    OTHER("OTHER", R.drawable.wifi_device_other, R.string.wifi_device_type_other);

    companion object {
        /** The picture of [deviceType]; another type is [OTHER]'s. */
        fun of(deviceType: String?): WIFIDeviceImage = values().firstOrNull { it.deviceType == deviceType } ?: OTHER
    }
}

/** The device pictures to pick from. */
class WIFIDeviceImageAdapter(
    private val onImageSelected: (WIFIDeviceImage) -> Unit
) : RecyclerView.Adapter<WIFIDeviceImageAdapter.ImageViewHolder>() {

    class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.device_image_option)
        val label: TextView = view.findViewById(R.id.device_image_option_label)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder =
        ImageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.wifi_device_image_list_item, parent, false))

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        // Position equals the constant's declaration order, so PHONE is row 0 and OTHER row 4;
        // reordering the constants reorders the list.
        val image = WIFIDeviceImage.values()[position]
        holder.image.setImageResource(image.image)
        holder.label.setText(image.label)
        holder.itemView.setOnClickListener { onImageSelected(image) }
    }

    /**
     * The count is always the number of constants, five here.
     */
    override fun getItemCount(): Int = WIFIDeviceImage.values().size
}
