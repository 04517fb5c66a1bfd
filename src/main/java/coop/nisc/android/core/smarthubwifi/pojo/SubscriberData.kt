package coop.nisc.android.core.smarthubwifi.pojo

/** The Wi-Fi subscriber of the log-in and the subscriber's gateways. */
data class SubscriberData(
    val subscriberId: String?,
    val name: String?,
    val email: String?,
    val domain: String?,
    val cpes: List<Cpe>?
)
