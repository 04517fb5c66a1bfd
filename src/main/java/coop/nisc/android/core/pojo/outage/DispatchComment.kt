package coop.nisc.android.core.pojo.outage

/** A note from the crew working on an outage; the date is epoch milliseconds. */
data class DispatchComment(
    val commentDate: Long = 0,
    val comment: String? = null,
)
