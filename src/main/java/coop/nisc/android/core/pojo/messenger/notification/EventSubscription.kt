package coop.nisc.android.core.pojo.messenger.notification

import coop.nisc.android.core.pojo.messenger.MessengerTransportType

/** A subscription of one type for one account, with the type's own parameters. */
data class EventSubscription(
    val id: Long = 0,
    val eventType: String? = null,
    val acctNbr: Long = 0,
    val transportType: MessengerTransportType? = null,
    val destination: String? = null,
    val parameters: Map<String, Any?> = emptyMap(),
)
