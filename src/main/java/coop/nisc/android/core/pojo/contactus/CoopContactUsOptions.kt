/*
 * Holds seven on/off contact-option flags, filled from JSON by Gson and passed between Android
 * components as a Parcelable, each flag stored as an int, 1 or 0.
 */
package coop.nisc.android.core.pojo.contactus

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Three flags use different JSON keys; for example, showOutageTable fills showTrackOutage.
 */
data class CoopContactUsOptions constructor(
   var showReportOutage: Boolean,
   var showReportCommunicationsIssue: Boolean,
   var showGeneralInquiry: Boolean,
   @SerializedName("showOutageTable")
   var showTrackOutage: Boolean,
   @SerializedName("showCommunicationsIssuesTable")
   var showTrackCommunicationsIssue: Boolean,
   @SerializedName("showServiceRequestsTable")
   var showServiceRequests: Boolean,
   var showLocations: Boolean
) : Parcelable {

   override fun describeContents() = 0

   /**
    * The write order must match the argument order in createFromParcel, or the flags land in the
    * wrong fields.
    */
   override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeInt(if (showReportOutage) 1 else 0)
      dest.writeInt(if (showReportCommunicationsIssue) 1 else 0)
      dest.writeInt(if (showGeneralInquiry) 1 else 0)
      dest.writeInt(if (showTrackOutage) 1 else 0)
      dest.writeInt(if (showTrackCommunicationsIssue) 1 else 0)
      dest.writeInt(if (showServiceRequests) 1 else 0)
      dest.writeInt(if (showLocations) 1 else 0)
   }

   companion object CREATOR : Parcelable.Creator<CoopContactUsOptions> {
      /**
       * Any nonzero int reads back as true.
       */
      override fun createFromParcel(parcel: Parcel) =
         CoopContactUsOptions(
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0
         )

      override fun newArray(size: Int) = arrayOfNulls<CoopContactUsOptions?>(size)
   }
}
