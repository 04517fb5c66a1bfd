/*
 * Describes a gadget that carries a link destination string instead of a web URL. fromWebGadget
 * reads the priority and the destination from the WebGadget's settings map. For the USAGE
 * placeholder, it asks GetUsageInternalLinkRule to choose a concrete destination from the
 * available systems. writeToParcel and CREATOR share a four-field order, and the destination may
 * be null.
 */
package coop.nisc.android.core.pojo.gadget

import android.os.Parcel
import android.os.Parcelable
import coop.nisc.android.core.domain.internallinking.GetUsageInternalLinkRule

data class InternalLinkGadget(
    override val title: String,
    override val iconUrl: String,
    override val priority: Int = DEFAULT_PRIORITY,
    val internalLinkDestination: String?
) : Gadget() {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(title)
            writeString(iconUrl)
            writeInt(priority)
            writeString(internalLinkDestination)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<InternalLinkGadget> {
            override fun createFromParcel(parcel: Parcel): InternalLinkGadget =
                with(parcel) {
                    InternalLinkGadget(
                        readString()!!,
                        readString()!!,
                        readInt(),
                        readString()
                    )
                }

            override fun newArray(size: Int): Array<InternalLinkGadget?> = arrayOfNulls(size)
        }
        private const val MISC_SETTING_INTERNAL_LINK_DESTINATION_KEY = "InternalLinkDestination"

        fun fromWebGadget(
            webGadget: WebGadget,
            availableSystems: List<String>,
            getUsageInternalLinkRule: GetUsageInternalLinkRule
        ): InternalLinkGadget {
            // This follows the same priority rule as CustomGadget: only a Double entry is used,
            // truncated by toInt, and anything else gives 999.
            val priority = (webGadget.miscellaneousSettings[MISC_SETTING_PRIORITY_KEY] as? Double)?.toInt() ?: DEFAULT_PRIORITY
            var internalLinkDestination = webGadget.miscellaneousSettings[MISC_SETTING_INTERNAL_LINK_DESTINATION_KEY] as? String

            // Only the exact placeholder USAGE is rewritten, and the rule's result replaces it.
            // Any other string, or a missing key, passes through unchanged.
            if (internalLinkDestination == "USAGE") {
                internalLinkDestination = getUsageInternalLinkRule(availableSystems)
            }

            return InternalLinkGadget(webGadget.title, webGadget.iconURL, priority, internalLinkDestination)
        }
    }
}
