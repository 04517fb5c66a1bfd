package coop.nisc.android.core.pojo.trouble

/** A problem a member may report for a communication service (TMS). */
data class TmsSubscriberReportCd(
    val code: String? = null,
    val description: String? = null,
    val communicationServiceType: String? = null,
)
