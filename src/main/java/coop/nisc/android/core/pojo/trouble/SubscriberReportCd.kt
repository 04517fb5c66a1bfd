package coop.nisc.android.core.pojo.trouble

/** A problem a member may report for a service type. */
data class SubscriberReportCd(
    val subRptCd: String? = null,
    val description: String? = null,
)
