package coop.nisc.android.core.pojo.bill

import java.math.BigDecimal

/**
 * An account's round-up choice: [enrollmentType] ROUND (each bill rounded up to the next dollar),
 * FIXED (the monthly [amount] added to each bill) or DONATION (the [amount] added once).
 */
data class RoundUpEnrollment(
    val acctNbr: Long,
    val enrollmentType: String,
    val amount: BigDecimal?,
)
