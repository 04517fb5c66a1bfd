/*
 * A model controller whose only work is asking the net meter provider for the ids that belong to
 * one email. Its Parameters carry that email through a Parcel and give it value equality.
 */
package coop.nisc.android.core.model.modelcontroller

import android.os.Parcel
import android.os.Parcelable
import coop.nisc.android.core.concurrent.task.BaseModelController
import coop.nisc.android.core.server.provider.NetMeterProvider
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.util.UtilObject
import javax.inject.Inject

/** The ids of the member's net meters, read from the server. */
class NetMeterModelController @Inject constructor(private val netMeterProvider: NetMeterProvider) :
    BaseModelController<NetMeterModelController.Parameters, Collection<String>>() {

    @Throws(DataProviderException::class)
    override fun invokeModel(parameters: Parameters): Collection<String> =
        netMeterProvider.getNetMeters(parameters.email)

    /** The member's login email. */
    class Parameters(internal val email: String) : BaseModelController.Parameters() {

        // A missing string reads back as an empty email rather than null.
        constructor(parcel: Parcel) : this(parcel.readString() ?: "")

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(email)
        }

        override fun describeContents(): Int = 0

        override fun doEquals(obj: Any?): Boolean {
            if (this === obj) return true
            // The exact class must match, so an instance of a subclass never equals a Parameters.
            if (javaClass != obj?.javaClass) return false
            return email == (obj as Parameters).email
        }

        // The hash uses only the email, like doEquals, so two requests for the same email count as
        // the same.
        override fun doHashCode(): Int = UtilObject.hash(email)

        companion object CREATOR : Parcelable.Creator<Parameters> {

            override fun createFromParcel(parcel: Parcel): Parameters = Parameters(parcel)

            override fun newArray(size: Int): Array<Parameters?> = arrayOfNulls(size)
        }
    }
}
