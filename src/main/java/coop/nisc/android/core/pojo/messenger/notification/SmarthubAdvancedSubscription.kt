package coop.nisc.android.core.pojo.messenger.notification

import coop.nisc.android.core.pojo.messenger.MessengerTransportType

/** A subscription to one notification definition through one destination. */
data class SmarthubAdvancedSubscription(
    val notificationDefinitionId: String? = null,
    val transportType: MessengerTransportType? = null,
    val destination: String? = null,
    val enabled: Boolean = false,
)
