package coop.nisc.android.core.pojo.payment

import java.math.BigDecimal

/** The outcome of one payment of a [PaymentSubmission]; [status] is SUCCESS or DECLINED. */
data class PaymentResponse3(
    val accountNbr: Long = 0,
    val transactionId: Long? = null,
    val status: String? = null,
    val message: String? = null,
    val amount: BigDecimal? = null,
    val convenienceFee: BigDecimal? = null,
    val remainingBalance: BigDecimal? = null,
)
