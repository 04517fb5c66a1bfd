package coop.nisc.android.core.notification

/** A message sent to the member; dates are epoch milliseconds. */
data class NiscNotification(
    val id: String = "",
    val title: String? = null,
    val message: String? = null,
    val category: String? = null,
    val createdDate: Long = 0,
    val modifiedDate: Long = 0,
    val status: NotificationStatus? = null,
)
