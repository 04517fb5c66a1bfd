package coop.nisc.android.core.pojo.messenger.notification

import coop.nisc.android.core.pojo.messenger.MessengerTransportType

/** A subscription to every notification of a category through one destination. */
data class EventCategorySubscription(
    val eventCategoryId: String? = null,
    val transportType: MessengerTransportType? = null,
    val destination: String? = null,
    val enabled: Boolean = false,
)
