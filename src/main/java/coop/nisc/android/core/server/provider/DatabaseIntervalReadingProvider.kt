/*
 * Works on the Room DAOs of the database that NiscMobileRoomDatabaseProvider.get returns at the
 * moment of each call. Readings come in through insertReadings, and through
 * DatabaseTouReadingProvider, into store, which converts them to rows and swaps them in per unit.
 * getStartAndEndTime uses the latest stored start to decide how much to fetch next. The meter
 * methods fill and read the meter table.
 */
package coop.nisc.android.core.server.provider

import androidx.lifecycle.LiveData
import coop.nisc.android.core.database.impl.IntervalReading
import coop.nisc.android.core.dependencyinjection.provider.NiscMobileRoomDatabaseProvider
import coop.nisc.android.core.pojo.meter.Meter
import coop.nisc.android.core.pojo.meter.MeterSummary
import coop.nisc.android.core.pojo.reading.BillingPeriod
import coop.nisc.android.core.pojo.reading.FlowDirection
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.reading.IntervalReadingRequest
import coop.nisc.android.core.pojo.reading.MeterLocationReadingSummary
import coop.nisc.android.core.pojo.reading.UnitsOfMeasure
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import javax.inject.Inject

/** The interval readings kept in the database of the current utility, and the meters they are read from. */
class DatabaseIntervalReadingProvider @Inject constructor(
    private val databaseProvider: NiscMobileRoomDatabaseProvider
) {
    /** Drops every stored reading, on the calling thread. */
    fun deleteAllReadingsBlocking() = databaseProvider.get().intervalReadingDAO().deleteAll()

    /**
     * The span (epoch milliseconds) to ask the server for a location's readings of [uoM]: from the
     * first day of the month a year back (or, unless [forceRefresh], of the month of the latest
     * stored reading) to the end of today. [tou] asks about the time-of-use readings.
     */
    @JvmOverloads
    fun getStartAndEndTime(forceRefresh: Boolean, serviceLocation: String, uoM: UnitsOfMeasure, tou: Boolean = false): Pair<Long, Long> {
        // Month starts and the end of today are taken as local midnights in the device's zone, so
        // the span moves with that zone.
        val zone = ZoneId.systemDefault()
        val today = LocalDate.now(zone)
        // For any day in month M, the start is day 1 of month M twelve months earlier. The window
        // therefore covers the current partial month plus twelve whole months.
        var start = today.withDayOfMonth(1).minusMonths(12)
        if (!forceRefresh) {
            // The flag passed is the inverse of tou, matching the interval flag store writes,
            // since time-of-use rows are stored with interval false. When no reading is stored,
            // the start stays a year back.
            databaseProvider.get().intervalReadingDAO().getLatestStartTime(serviceLocation, uoM.name, !tou)?.let { latest ->
                val latestMonth = Instant.ofEpochMilli(latest).atZone(zone).toLocalDate().withDayOfMonth(1)
                // The start only moves later. When the latest reading is older than the year
                // window, the full year is kept. Otherwise the fetch restarts at the first day of
                // that reading's month, so a reading on the 14th of a month refetches that whole
                // month.
                if (latestMonth.isAfter(start)) start = latestMonth
            }
        }
        // The end is the next local midnight, so every reading that starts today falls inside the
        // span.
        return Pair(
            start.atStartOfDay(zone).toInstant().toEpochMilli(),
            today.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli()
        )
    }

    /** Stores the answer to [request] in place of the readings stored for the same spans. */
    fun insertReadings(request: IntervalReadingRequest, summaries: List<MeterLocationReadingSummary>, timestamp: Long) =
        store(request.accountNumber, request.serviceLocationNumber, request.unitsOfMeasure, request.viewType.displayName.uppercase(), summaries, timestamp, interval = true)

    /**
     * Shared with DatabaseTouReadingProvider, which passes interval false so each reading's
     * rateType is kept. With true, the rate type is stored as null.
     */
    internal fun store(
        accountNumber: String, serviceLocation: String, uoM: UnitsOfMeasure, timeFrame: String,
        summaries: List<MeterLocationReadingSummary>, timestamp: Long, interval: Boolean,
    ) {
        val dao = databaseProvider.get().intervalReadingDAO()
        // Summaries are grouped by their own unit, or by uoM when they have none, so a KWH request
        // whose summaries carry KWH, null and KW writes two groups. In each row, the summary's
        // account number wins unless it is 0. Otherwise the request's account text is parsed, and
        // text that is not a number gives 0. A missing location falls back to the request's
        // location, and a missing flow direction to FORWARD.
        summaries.groupBy { (it.unitOfMeasure ?: uoM).name }.forEach { (unit, unitSummaries) ->
            val readings = unitSummaries.flatMap { summary ->
                summary.readings.map { reading ->
                    IntervalReading(
                        accountNumber = if (summary.acctNbr != 0L) summary.acctNbr else accountNumber.toLongOrNull() ?: 0,
                        serviceLocation = summary.serviceLocation ?: serviceLocation,
                        meterNumber = summary.meterNbr,
                        industry = summary.industry,
                        unitOfMeasure = unit,
                        flowDirection = (summary.flowDirection ?: FlowDirection.FORWARD).name,
                        timeFrame = timeFrame,
                        rateType = if (interval) null else reading.rateType,
                        startTime = reading.startTime,
                        endTime = reading.endTime,
                        value = reading.value,
                        cost = reading.cost,
                        timestamp = timestamp,
                    )
                }
            }
            // A unit whose summaries carry no readings is skipped, so its stored rows stay
            // untouched and minOf and maxOf are never called on an empty list.
            if (readings.isEmpty()) return@forEach
            // The rows to replace are selected by the request's serviceLocation, not by a
            // summary's own location. The span runs from the earliest start to the latest start
            // plus 1 ms, so starts of 1000, 2000 and 3000 give 1000 and 3001.
            dao.replace(serviceLocation, unit, timeFrame, interval, readings.minOf { it.startTime }, readings.maxOf { it.startTime } + 1, readings)
        }
    }

    /** A location's stored readings of one unit and time frame (YEAR, MONTH), oldest first. */
    fun getReadings(serviceLocation: String, uoM: UnitsOfMeasure, timeFrame: String): List<IntervalReading> =
        databaseProvider.get().intervalReadingDAO().getReadings(serviceLocation, uoM.name, timeFrame)

    /** A location's stored readings, given again whenever they change. */
    fun observeReadings(serviceLocation: String): LiveData<List<IntervalReading>> =
        databaseProvider.get().intervalReadingDAO().observeReadings(serviceLocation)

    /** The flow directions of a location's stored readings. */
    fun getFlowDirections(serviceLocation: String): List<FlowDirection> =
        databaseProvider.get().intervalReadingDAO().getFlowDirections(serviceLocation)
            .mapNotNull { name -> FlowDirection.entries.firstOrNull { it.name == name } }

    /** The time-of-use rate types of a location's stored readings. */
    fun getRateTypes(serviceLocation: String): List<String> =
        databaseProvider.get().intervalReadingDAO().getRateTypes(serviceLocation)

    /** The billing periods (the monthly readings' spans) of the meters within [startTime, endTime). */
    fun getBillingPeriodsInTimeRange(meterNumbers: List<String>, uom: UnitsOfMeasure, industry: Industry, startTime: Long, endTime: Long): List<BillingPeriod> =
        databaseProvider.get().intervalReadingDAO().getBillingPeriods(meterNumbers, uom.name, industry.name, startTime, endTime)

    /** The stored meters of [industry] whose base ids are [externalBaseIds]. */
    fun getMetersForServiceLocation(externalBaseIds: List<String>, industry: Industry): List<Meter> =
        databaseProvider.get().meterDAO().getMeters(externalBaseIds, industry.name)

    /** A location's stored meters. */
    fun getMetersForServiceLocation(serviceLocation: String): List<Meter> =
        databaseProvider.get().meterDAO().getMetersForServiceLocation(serviceLocation)

    /** Stores the meters of the server's [summaries]. */
    fun storeMeters(summaries: List<MeterSummary>) =
        databaseProvider.get().meterDAO().insertAll(summaries.filter { it.meterNbr != null }.map {
            // The filter above drops summaries without a meter number, so !! cannot throw here.
            Meter(it.meterNbr!!, it.netMeter, it.id, it.acctNbr, it.serviceLocation, it.industry, it.description)
        })

    /** Marks the meters whose base ids are [netMeterIds] as net meters. */
    fun setNetMeters(netMeterIds: Collection<String>) =
        databaseProvider.get().meterDAO().setNetMeters(netMeterIds.toList())
}
