package coop.nisc.android.core.pojo.payment

/** Payments of several accounts made at once. */
data class PaymentSubmission(var payments: List<AccountPayment> = emptyList())
