/*
 * Describes one interval-readings request. startDate and endDate turn its epoch-millisecond bounds
 * into dates.
 */
package coop.nisc.android.core.pojo.reading

import coop.nisc.android.core.graph.view.ViewType
import coop.nisc.android.core.pojo.meter.MeterId
import coop.nisc.android.core.util.UtilUsage
import java.time.LocalDate

/** Readings of one unit at a service location from [startTime] to [endTime] (epoch milliseconds). */
data class IntervalReadingRequest(
    val accountNumber: String,
    val serviceLocationNumber: String,
    val meterIds: ArrayList<MeterId>,
    val startTime: Long,
    val endTime: Long,
    val viewType: ViewType,
    val unitsOfMeasure: UnitsOfMeasure,
) {
    /**
     * Recomputed through UtilUsage.toLocalDate on every read, so it always follows startTime.
     */
    val startDate: LocalDate
        get() = UtilUsage.toLocalDate(startTime)

    /**
     * Recomputed on every read in the same way, so it always follows endTime.
     */
    val endDate: LocalDate
        get() = UtilUsage.toLocalDate(endTime)
}
