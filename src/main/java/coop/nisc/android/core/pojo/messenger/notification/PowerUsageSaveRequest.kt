package coop.nisc.android.core.pojo.messenger.notification

import coop.nisc.android.core.pojo.messenger.MessengerTransportType
import java.math.BigDecimal

/** Saves a message when an account's usage passes the threshold. */
data class PowerUsageSaveRequest(
    val acctNbr: String,
    val transportType: MessengerTransportType,
    val destination: String,
    val threshold: BigDecimal,
) {
    val eventType: String = "POWER_USAGE"
}
