/*
 * Holds twelve navigation label strings, each defaulting to an empty string, as a value that can
 * be passed through an Android Parcel. writeToParcel writes every label in declaration order, and
 * Creator.createFromParcel reads them back positionally in that same order. Adding, removing or
 * reordering a label therefore has to be mirrored in the constructor, the writer and the reader
 * together.
 */
package coop.nisc.android.core.pojo.settings.navigationlabels

import android.os.Parcel
import android.os.Parcelable
import coop.nisc.android.core.pojo.settings.SmarthubSetting

data class NavigationLabelSettings(
    val billAndPay: String = "",
    val usage: String = "",
    val contactUs: String = "",
    val settings: String = "",
    val makeAPayment: String = "",
    val myServices: String = "",
    val notifications: String = "",
    val programManagement: String = "",
    val reportPowerOutage: String = "",
    val reportCommunicationIssue: String = "",
    val reportAnIssueSubmitInquiry: String = "",
    val signOut: String = "",
) : SmarthubSetting(), Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The write order must match the constructor parameter order, because createFromParcel
        // passes each read string to the next parameter.
        dest.writeString(billAndPay)
        dest.writeString(usage)
        dest.writeString(contactUs)
        dest.writeString(settings)
        dest.writeString(makeAPayment)
        dest.writeString(myServices)
        dest.writeString(notifications)
        dest.writeString(programManagement)
        dest.writeString(reportPowerOutage)
        dest.writeString(reportCommunicationIssue)
        dest.writeString(reportAnIssueSubmitInquiry)
        dest.writeString(signOut)
    }

    class Creator : Parcelable.Creator<NavigationLabelSettings> {
        override fun createFromParcel(parcel: Parcel): NavigationLabelSettings {
            // Each readString with !! throws on a null string, but writeToParcel only writes the
            // non-null label fields, so a parcel it produced has a string in every slot.
            return NavigationLabelSettings(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
            )
        }

        /**
         * Android uses this to allocate typed arrays, and the slots start as null until filled.
         */
        override fun newArray(size: Int): Array<NavigationLabelSettings?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NavigationLabelSettings> = Creator()
    }
}
