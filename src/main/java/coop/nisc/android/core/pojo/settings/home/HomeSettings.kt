/*
 * Holds the home-screen settings for marketing ad rotation and a custom prompt as an immutable
 * value that can be passed through an Android Parcel. writeToParcel writes the fields in a fixed
 * order, and Creator.createFromParcel reads them back in that same order, so the two must change
 * together. The nullable prompt frequency is written as a presence flag followed by its enum name.
 * Enums are written by name and rebuilt with valueOf.
 */
package coop.nisc.android.core.pojo.settings.home

import android.os.Parcel
import android.os.Parcelable
import coop.nisc.android.core.pojo.CustomNotification.CustomPromptFrequency
import coop.nisc.android.core.pojo.marketing.AdRotation
import coop.nisc.android.core.pojo.settings.ContentInfo
import coop.nisc.android.core.pojo.settings.SmarthubSetting

data class HomeSettings(
    val marketingEnabled: Boolean = false,
    val adRotation: AdRotation = AdRotation.NAV,
    val rotationTime: Long = 10,
    val enableCustomPrompt: Boolean = false,
    val customPromptFrequency: CustomPromptFrequency? = null,
    val customPromptDays: Int = 0,
    val customPromptTitle: String = "",
    val customPromptTextWeb: ContentInfo = ContentInfo(),
    val customPromptRedirectLinkMobile: String = "",
    val mobileCustomPromptVersion: Int = 0
) : SmarthubSetting(), Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Booleans are stored as the ints 1 or 0, and the reader treats any nonzero int as true.
        dest.writeInt(if (marketingEnabled) 1 else 0)
        dest.writeString(adRotation.name)
        dest.writeLong(rotationTime)
        dest.writeInt(if (enableCustomPrompt) 1 else 0)
        // A flag of 0 means null and no name follows, so the reader must check the flag before
        // reading a string.
        if (customPromptFrequency == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(customPromptFrequency.name)
        }
        dest.writeInt(customPromptDays)
        dest.writeString(customPromptTitle)
        // ContentInfo writes its own fields inline at this position, and the reader rebuilds it
        // with ContentInfo.CREATOR at the same position.
        customPromptTextWeb.writeToParcel(dest, flags)
        dest.writeString(customPromptRedirectLinkMobile)
        dest.writeInt(mobileCustomPromptVersion)
    }

    class Creator : Parcelable.Creator<HomeSettings> {
        override fun createFromParcel(parcel: Parcel): HomeSettings {
            // Arguments are positional and consume the parcel in write order, so reading one field
            // out of order shifts every later field.
            return HomeSettings(
                parcel.readInt() != 0,
                AdRotation.valueOf(parcel.readString()!!),
                parcel.readLong(),
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else CustomPromptFrequency.valueOf(parcel.readString()!!),
                parcel.readInt(),
                parcel.readString()!!,
                ContentInfo.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<HomeSettings?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HomeSettings> = Creator()
    }
}
