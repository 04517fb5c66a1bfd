package coop.nisc.android.core.pojo.messenger.notification

import coop.nisc.android.core.pojo.messenger.MessengerTransportType
import java.math.BigDecimal

/** Saves a message when a prepaid account's balance falls below the threshold. */
data class PrepaidBalanceCutOffSaveRequest(
    val acctNbr: String,
    val transportType: MessengerTransportType,
    val destination: String,
    val balanceThreshold: BigDecimal,
)
