/*
 * Parcels its single string by hand instead of with Parcelize.
 */
package coop.nisc.android.core.pojo.settings

import android.os.Parcel
import android.os.Parcelable

/** A piece of HTML content of a setting. */
data class ContentInfo(val content: String = "") : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Writes only content, so createFromParcel must read exactly one string back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(content)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's parcel machinery looks for.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ContentInfo> = object : Parcelable.Creator<ContentInfo> {
            // A null string read from the parcel becomes the empty string, matching the default.
            override fun createFromParcel(parcel: Parcel): ContentInfo = ContentInfo(parcel.readString().orEmpty())

            override fun newArray(size: Int): Array<ContentInfo?> = arrayOfNulls(size)
        }
    }
}
