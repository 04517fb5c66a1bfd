package coop.nisc.android.core.pojo.messenger

/** A destination of a given transport type. */
data class MessengerTransport(
    val transportType: MessengerTransportType? = null,
    val destination: String? = null,
)
