package coop.nisc.android.core.pojo.contactus

import com.google.gson.annotations.SerializedName

/** A service order sent from a custom form, with the customer's name and the form's title. */
data class CustomServiceOrderSubmission(
    @SerializedName("custName") val customer: String?,
    @SerializedName("serviceOrderRequest") val request: ServiceOrderRequest,
    val title: String?,
)
