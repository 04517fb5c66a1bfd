package coop.nisc.android.core.pojo.payment

/** Payments to be made on later dates. */
data class ScheduledPaymentGroupRequest(var scheduledPayments: List<ScheduledPayment> = emptyList())
