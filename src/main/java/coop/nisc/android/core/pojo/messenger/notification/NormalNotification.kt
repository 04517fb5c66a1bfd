package coop.nisc.android.core.pojo.messenger.notification

/** A [Notification] read from the server or built from one. */
data class NormalNotification(
    override val id: String = "",
    override val display: String = "",
    override val description: String? = null,
) : Notification
