package coop.nisc.android.core.pojo.reading

/** A billing period of a meter, from [startTime] to [endTime] (epoch milliseconds). */
data class BillingPeriod(
    val startTime: Long,
    val endTime: Long,
)
