/*
 * Lists the kinds of terms and makes them parcelable by hand, writing each constant by name and
 * reading it back with valueOf.
 */
package coop.nisc.android.core.pojo.terms

import android.os.Parcel
import android.os.Parcelable

/** The kinds of terms a member accepts before using a feature. */
enum class TermsAndConditionsTypes : Parcelable {
    OUTAGE,
    BUDGET_BILLING_ENROLL,
    RECURRING_PAYMENTS,
    VOICE_NOTIFICATIONS,
    SMARTHUB_MOBILE_ROUNDUP;

    override fun describeContents(): Int = 0

    /**
     * Writes the name rather than the ordinal, so the order of the constants does not matter to a
     * parcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TermsAndConditionsTypes> = object : Parcelable.Creator<TermsAndConditionsTypes> {
            // Reads the name that writeToParcel wrote. A null string throws on the !!, and a name
            // with no matching constant makes valueOf throw IllegalArgumentException.
            override fun createFromParcel(parcel: Parcel): TermsAndConditionsTypes = valueOf(parcel.readString()!!)

            override fun newArray(size: Int): Array<TermsAndConditionsTypes?> = arrayOfNulls(size)
        }
    }
}
