/*
 * Turns a span of local dates into a chart request body and its epoch-millisecond interval, and
 * picks the latest reading that spans time. getChartJson converts both dates at the start of day
 * in the device's zone, keeps the billing periods that overlap that span, and formats the span and
 * every period through bounds, so all bounds in one body share one form: dates or milliseconds.
 */
package coop.nisc.android.core.util

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import coop.nisc.android.core.graph.view.ViewType
import coop.nisc.android.core.pojo.reading.BillingPeriod
import coop.nisc.android.core.pojo.reading.Interval
import coop.nisc.android.core.pojo.reading.MeterLocationReadingSummary
import coop.nisc.android.core.pojo.reading.Reading
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import javax.inject.Inject

/** Helpers for usage charts and their requests. */
class UtilUsage @Inject constructor() {

    companion object {

        /** The calendar date of [millis] (epoch milliseconds) in the device's time zone. */
        @JvmStatic
        fun toLocalDate(millis: Long): LocalDate =
            Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate()

        /**
         * The body of a chart request for the dates [startLocalDate] to [endLocalDate] (exclusive)
         * in the time frame of [viewTypeEnum], and that span in epoch milliseconds. The body gives
         * the bounds as dates (yyyy-MM-dd) when [requestByDate], else as milliseconds, and lists
         * the billing periods that overlap the span. An empty span gives an empty body and the
         * interval (0, 0).
         */
        @JvmStatic
        @JvmOverloads
        fun getChartJson(
            startLocalDate: LocalDate,
            endLocalDate: LocalDate,
            viewTypeEnum: ViewType,
            billingPeriod: List<BillingPeriod>,
            requestByDate: Boolean = false,
        ): Pair<String, Interval> {
            // An end on or before the start counts as empty: a start and end on the same day
            // return here, before any zone conversion.
            if (!endLocalDate.isAfter(startLocalDate)) {
                return Pair("", Interval(0, 0))
            }
            // One zone lookup serves both bounds, and the end is excluded. A one-day span is
            // 86,400,000 ms, or an hour more or less when a daylight-saving change falls inside
            // it.
            val zone = ZoneId.systemDefault()
            val interval = Interval(
                startLocalDate.atStartOfDay(zone).toInstant().toEpochMilli(),
                endLocalDate.atStartOfDay(zone).toInstant().toEpochMilli()
            )
            val periods = JsonArray()
            // Overlap is strict on both sides. A period ending exactly at interval.start, or
            // starting exactly at interval.end, is dropped. A period reaching past either bound is
            // kept with its own, unclipped bounds.
            billingPeriod
                .filter { it.startTime < interval.end && it.endTime > interval.start }
                .forEach { periods.add(bounds(it.startTime, it.endTime, requestByDate)) }
            val body = bounds(interval.start, interval.end, requestByDate)
            // uppercase() ignores the device locale, so the time frame name is the same on every
            // device.
            body.addProperty("timeFrame", viewTypeEnum.displayName.uppercase())
            body.add("billingPeriods", periods)
            return Pair(body.toString(), interval)
        }

        /**
         * The latest reading of the summaries that covers a span of time, whose interval a finer
         * chart can show; null when there is none.
         */
        @JvmStatic
        fun getMostRecentReadWithIntervals(summaries: List<MeterLocationReadingSummary>): Reading? =
            summaries
                .flatMap { it.readings }
                .filter { it.endTime > it.startTime }
                .maxByOrNull { it.startTime }

        /**
         * In date form each millisecond value goes back through toLocalDate in the device zone.
         * The span's end therefore shows as endLocalDate itself, the excluded day, and a period's
         * bounds are cut to their calendar dates.
         */
        private fun bounds(start: Long, end: Long, byDate: Boolean): JsonObject =
            JsonObject().apply {
                if (byDate) {
                    addProperty("start", toLocalDate(start).toString())
                    addProperty("end", toLocalDate(end).toString())
                } else {
                    // Numeric form keeps the exact milliseconds, for the span and for each billing
                    // period.
                    addProperty("start", start)
                    addProperty("end", end)
                }
            }
    }
}
