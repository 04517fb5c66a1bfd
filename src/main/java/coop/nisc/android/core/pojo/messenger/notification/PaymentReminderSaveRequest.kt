package coop.nisc.android.core.pojo.messenger.notification

import coop.nisc.android.core.pojo.messenger.MessengerTransportType

/** Saves a reminder some days before an account's bill is due. */
data class PaymentReminderSaveRequest(
    val acctNbr: String,
    val transportType: MessengerTransportType,
    val destination: String,
    val daysBeforeDue: Int? = null,
)
