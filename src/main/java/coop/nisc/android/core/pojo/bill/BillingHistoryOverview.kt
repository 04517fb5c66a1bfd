package coop.nisc.android.core.pojo.bill

import java.math.BigDecimal

/** A bill of an account; dates are yyyy-MM-dd. */
data class BillingHistoryOverview(
    val billId: String? = null,
    val billDate: String? = null,
    val dueDate: String? = null,
    val amount: BigDecimal? = null,
    val usage: BigDecimal? = null,
    val unit: String? = null,
    val acctNbr: Long = 0,
)
