/*
 * Fetches the terms-and-conditions settings for a single type through the injected model.
 * Parameters holds that one type and writes it to a Parcel as a Parcelable. The CREATOR companion
 * rebuilds Parameters from the Parcel. Equality compares the held type by reference.
 */
package coop.nisc.android.core.model.modelcontroller

import android.os.Parcel
import android.os.Parcelable
import coop.nisc.android.core.concurrent.task.BaseModelController
import coop.nisc.android.core.pojo.terms.TermsAndConditionsSettings
import coop.nisc.android.core.pojo.terms.TermsAndConditionsTypes
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.termsandconditions.model.TermsAndConditionsModel
import coop.nisc.android.core.util.UtilObject
import javax.inject.Inject

@Deprecated(
    "Use the TermsAndConditionsRepository instead",
    ReplaceWith("TermsAndConditionsRepository", "coop.nisc.android.core.termsandconditions.TermsAndConditionsRepository")
)
class TermsAndConditionsModelController
@Inject constructor(val model: TermsAndConditionsModel) :
    BaseModelController<TermsAndConditionsModelController.Parameters, TermsAndConditionsSettings>() {

    @Throws(DataProviderException::class)
    override fun invokeModel(parameters: Parameters): TermsAndConditionsSettings {
        // The model's result is returned as is, with no null filtering like the multi-type
        // controller does. Any DataProviderException from the model propagates.
        return model.getTermsAndConditions(parameters.type)
    }

    class Parameters(internal val type: TermsAndConditionsTypes) : BaseModelController.Parameters() {

        /**
         * The class loader of TermsAndConditionsTypes is needed to unparcel it. If the parcel
         * holds null, the !! throws instead of building Parameters.
         */
        constructor(parcel: Parcel) : this(
            parcel.readParcelable(TermsAndConditionsTypes::class.java.classLoader)!!
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Writes the class name and contents, which the parcel constructor's readParcelable
            // reads back.
            parcel.writeParcelable(type, flags)
        }

        override fun describeContents(): Int = 0

        override fun doEquals(obj: Any?): Boolean {
            if (this === obj) return true
            if (javaClass != obj?.javaClass) return false

            obj as Parameters

            // Uses reference identity, so Parameters are equal only when they hold the same type
            // instance.
            if (type !== obj.type) return false

            return true
        }

        override fun doHashCode(): Int {
            // Hashes the single field that doEquals compares.
            return UtilObject.hash(type)
        }

        companion object CREATOR : Parcelable.Creator<Parameters> {

			override fun createFromParcel(parcel: Parcel): Parameters = Parameters(parcel)

            override fun newArray(size: Int): Array<Parameters?> = arrayOfNulls(size)
        }

    }

}
