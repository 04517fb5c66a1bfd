package coop.nisc.android.core.pojo.usage

import java.math.BigDecimal

/** The usage of a service location over the last 30 days against the 30 before; dates are yyyy-MM-dd. */
data class HomeScreenUsage(
    val acctNbr: Long = 0,
    val serviceLocation: String? = null,
    val industry: String? = null,
    val unitOfMeasure: String? = null,
    val periodStart: String? = null,
    val periodEnd: String? = null,
    val currentPeriodUsage: BigDecimal? = null,
    val previousPeriodUsage: BigDecimal? = null,
    val averageDailyUsage: BigDecimal? = null,
    val percentChange: BigDecimal? = null,
)
