package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.reading.MeterLocationReadingSummary
import coop.nisc.android.core.pojo.reading.TouReadingRequest
import coop.nisc.android.core.pojo.reading.UnitsOfMeasure
import javax.inject.Inject

/** The time-of-use readings kept in the database of the current utility, beside the interval readings. */
class DatabaseTouReadingProvider @Inject constructor(
    private val intervalReadingProvider: DatabaseIntervalReadingProvider
) {
    /** Stores the answer to [request] (readings by rate type, in kWh) in place of those stored for the same spans. */
    fun insertTouReadings(request: TouReadingRequest, summaries: List<MeterLocationReadingSummary>, timestamp: Long) =
        intervalReadingProvider.store(request.accountNumber, request.serviceLocationNumber, UnitsOfMeasure.KWH,
            request.viewType.displayName.uppercase(), summaries, timestamp, interval = false)
}
