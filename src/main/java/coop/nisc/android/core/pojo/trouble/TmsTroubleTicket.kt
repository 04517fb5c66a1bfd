package coop.nisc.android.core.pojo.trouble

/** A trouble ticket on a communication service (TMS). */
data class TmsTroubleTicket(
    val ticketId: Long = 0,
    val accountNumber: String? = null,
    val communicationServiceId: String? = null,
    val reportedIssueCode: String? = null,
    val reportedBy: String? = null,
    val alternateCallbackNumber: String? = null,
    val callbackRequested: Boolean = false,
    val comments: String? = null,
    val status: String? = null,
    val createdDate: Long = 0,
)
