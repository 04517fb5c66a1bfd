package coop.nisc.android.core.notification

/** An alert the utility shows to every member while it is active; dates are epoch milliseconds. */
data class NiscAlert(
    val id: String = "",
    val title: String? = null,
    val message: String? = null,
    val severity: String? = null,
    val startDate: Long = 0,
    val endDate: Long = 0,
)
