/*
 * Describes a gadget backed by a web URL, built either from a WebGadget's loosely typed settings
 * map or from a Parcel. fromWebGadget pulls each option out by key with safe casts, so missing or
 * mistyped entries fall back to defaults instead of throwing. writeToParcel and CREATOR must keep
 * the same six-field order.
 */
package coop.nisc.android.core.pojo.gadget

import android.os.Parcel
import android.os.Parcelable

data class CustomGadget(
    override val title: String,
    override val iconUrl: String,
    override val priority: Int = DEFAULT_PRIORITY,
    val webUrl: String?,
    val displayExternal: Boolean = false,
    val popoutEnabled: Boolean = false
) : Gadget() {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(title)
            writeString(iconUrl)
            writeInt(priority)
            writeString(webUrl)
            // Booleans travel as 1 or 0 ints, and the reader maps any nonzero value back to true.
            writeInt(if (displayExternal) 1 else 0)
            writeInt(if (popoutEnabled) 1 else 0)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CustomGadget> {
            override fun createFromParcel(parcel: Parcel): CustomGadget =
                with(parcel) {
                    CustomGadget(
                        readString()!!,
                        readString()!!,
                        readInt(),
                        readString(),
                        readInt() != 0,
                        readInt() != 0
                    )
                }

            override fun newArray(size: Int): Array<CustomGadget?> = arrayOfNulls(size)
        }
        private const val MISC_SETTING_WEB_URL_KEY = "WebURL"
        private const val MISC_SETTING_DISPLAY_EXTERNAL_KEY = "DisplayExternal"
        private const val MISC_SETTING_POPOUT_KEY = "Popout"

        fun fromWebGadget(webGadget: WebGadget): CustomGadget {
            val webUrl = webGadget.miscellaneousSettings[MISC_SETTING_WEB_URL_KEY] as? String
            val displayExternal = webGadget.miscellaneousSettings[MISC_SETTING_DISPLAY_EXTERNAL_KEY] as? Boolean ?: false
            // Popout is a string flag: only the exact value "ENABLED" turns it on, so "enabled" or
            // a Boolean true leaves it off.
            val popoutEnabled = (webGadget.miscellaneousSettings[MISC_SETTING_POPOUT_KEY] as? String) == "ENABLED"
            // Priority must be stored as a Double: 5.0 becomes 5, while an Int, a string or a
            // missing entry yields DEFAULT_PRIORITY.
            val priority = (webGadget.miscellaneousSettings[MISC_SETTING_PRIORITY_KEY] as? Double)?.toInt() ?: DEFAULT_PRIORITY
            return CustomGadget(webGadget.title, webGadget.iconURL, priority, webUrl, displayExternal, popoutEnabled)
        }
    }
}
