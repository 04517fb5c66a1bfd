package coop.nisc.android.core.pojo.messenger.contact

import coop.nisc.android.core.pojo.messenger.MessengerTransportType

/** Whether messages to a destination are blocked, and why. */
data class ContactBlockedStatus(
    val destination: String? = null,
    val transportType: MessengerTransportType? = null,
    val blocked: Boolean = false,
    val reason: String? = null,
)
