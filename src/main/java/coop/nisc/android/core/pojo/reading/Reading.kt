/*
 * Holds one chart reading and exposes its time span as an Interval.
 */
package coop.nisc.android.core.pojo.reading

/**
 * One reading of a chart: the amount used from [startTime] to [endTime] (epoch milliseconds);
 * time-of-use readings name their [rateType]; [cost] is what the amount cost, where the server
 * prices it.
 */
data class Reading(
    val startTime: Long = 0,
    val endTime: Long = 0,
    val value: Double = 0.0,
    val cost: Double? = null,
    val estimated: Boolean = false,
    val edited: Boolean = false,
    val rateType: String? = null,
) {
    /**
     * Built fresh from startTime and endTime on each read; no field backs it.
     */
    val interval: Interval
        get() = Interval(startTime, endTime)
}
