package coop.nisc.android.core.pojo.contactus

/** A service order the member asked for; [createdDate] is epoch milliseconds. */
data class ServiceRequest(
    val id: Long = 0,
    val acctNbr: Long = 0,
    val custNbr: Long = 0,
    val serviceLocation: String? = null,
    val type: String? = null,
    val typeDescription: String? = null,
    val functionCode: FunctionCode? = null,
    val status: String? = null,
    val neededDateTime: String? = null,
    val createdDate: Long = 0,
    val description: String? = null,
    val title: String? = null,
)
