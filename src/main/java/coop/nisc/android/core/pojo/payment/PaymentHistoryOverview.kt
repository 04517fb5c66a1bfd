package coop.nisc.android.core.pojo.payment

import java.math.BigDecimal

/** A payment made on an account; [paymentDate] is yyyy-MM-dd. */
data class PaymentHistoryOverview(
    val transactionId: Long? = null,
    val paymentDate: String? = null,
    val amount: BigDecimal? = null,
    val method: String? = null,
    val status: String? = null,
    val acctNbr: Long = 0,
)
