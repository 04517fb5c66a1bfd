/*
 * Pairs a rate type name with its color and parcels both by hand, writing and reading them in the
 * same order.
 */
package coop.nisc.android.core.pojo.usage

import android.os.Parcel
import android.os.Parcelable

/** A time-of-use rate type and the color its readings are drawn in. */
data class RateTypeNameAndColor(
    var name: String = "",
    var color: String? = null,
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // createFromParcel reads the name first and then the color, so these two writes must keep
        // this order.
        dest.writeString(name)
        dest.writeString(color)
    }

    companion object CREATOR : Parcelable.Creator<RateTypeNameAndColor> {
        override fun createFromParcel(parcel: Parcel) =
            RateTypeNameAndColor(parcel.readString().orEmpty(), parcel.readString())

        override fun newArray(size: Int) = arrayOfNulls<RateTypeNameAndColor?>(size)
    }
}
