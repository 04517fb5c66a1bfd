package coop.nisc.android.core.pojo.prepaid

import java.math.BigDecimal

/** One row of a prepaid history: a credit or a charge on [date] (yyyy-MM-dd) and the credit balance after it. */
data class PrepaidTransaction(
    val date: String? = null,
    val description: String? = null,
    val amount: BigDecimal? = null,
    val balance: BigDecimal? = null,
)
