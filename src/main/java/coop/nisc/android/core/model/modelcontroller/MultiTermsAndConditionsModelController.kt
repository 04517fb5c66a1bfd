/*
 * Fetches terms-and-conditions settings for several types in one model call. invokeModel asks the
 * injected model for each type in the Parameters list, in list order, and collects the non-null
 * results. Parameters carries the type list through a Parcel using the CREATOR companion. Its
 * doEquals and doHashCode depend on that list alone.
 */
package coop.nisc.android.core.model.modelcontroller

import android.os.Parcel
import android.os.Parcelable
import coop.nisc.android.core.concurrent.task.BaseModelController
import coop.nisc.android.core.pojo.terms.TermsAndConditionsSettings
import coop.nisc.android.core.pojo.terms.TermsAndConditionsTypes
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.termsandconditions.model.TermsAndConditionsModel
import coop.nisc.android.core.util.UtilCollection
import coop.nisc.android.core.util.UtilObject
import javax.inject.Inject

@Deprecated(
    "Use the TermsAndConditionsRepository instead",
    ReplaceWith("TermsAndConditionsRepository", "coop.nisc.android.core.termsandconditions.TermsAndConditionsRepository")
)
class MultiTermsAndConditionsModelController
@Inject constructor(val model: TermsAndConditionsModel) :
    BaseModelController<MultiTermsAndConditionsModelController.Parameters, ArrayList<TermsAndConditionsSettings>>() {

    @Throws(DataProviderException::class)
    override fun invokeModel(parameters: Parameters): ArrayList<TermsAndConditionsSettings> {
        // The result can be shorter than the type list because missing settings are skipped. An
        // empty type list gives an empty result.
        val termSettings = arrayListOf<TermsAndConditionsSettings>()
        for (type in parameters.types) {
            // An exception thrown by the model here ends the call, and settings gathered for
            // earlier types are not returned.
            val terms = model.getTermsAndConditions(type)
            if (terms != null) {
                termSettings.add(terms)
            }
        }
        return termSettings
    }

    class Parameters(internal val types: List<TermsAndConditionsTypes>) :
        BaseModelController.Parameters() {

        // The list must be mutable so the parcel can fill it.
        constructor(parcel: Parcel) : this(
            arrayListOf()
        ) {
            // Reads the entries in the same order that writeToParcel wrote them.
            parcel.readTypedList(types, TermsAndConditionsTypes.CREATOR)
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Must stay in step with the parcel constructor, which reads this list back with
            // readTypedList.
            parcel.writeTypedList(types)
        }

        override fun describeContents(): Int = 0

        override fun doEquals(obj: Any?): Boolean {
            if (this === obj) return true
            if (javaClass != obj?.javaClass) return false

            obj as Parameters

            // Equality rests only on the types list, so two requests for the same types compare
            // equal.
            if (!UtilCollection.areCollectionsEqual(types, obj.types)) return false

            return true
        }

        override fun doHashCode(): Int {
            // Hashes the same field that doEquals compares, so equal Parameters give equal hashes.
            return UtilObject.hash(types)
        }

        /**
         * It is named CREATOR so that Android's Parcelable mechanism finds it as the class's
         * static CREATOR field.
         */
        companion object CREATOR : Parcelable.Creator<Parameters> {

			override fun createFromParcel(parcel: Parcel): Parameters = Parameters(parcel)

            override fun newArray(size: Int): Array<Parameters?> = arrayOfNulls(size)
        }

    }

}
