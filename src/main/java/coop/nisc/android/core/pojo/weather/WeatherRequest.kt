package coop.nisc.android.core.pojo.weather

import coop.nisc.android.core.graph.view.ChartView
import coop.nisc.android.core.pojo.reading.BillingPeriod
import java.time.LocalDate

/** The weather of [zipCode] for the dates [startTime] to [endTime] (exclusive) of a chart. */
data class WeatherRequest(
    val zipCode: String,
    val startTime: LocalDate,
    val endTime: LocalDate,
    val view: ChartView,
    val billingPeriods: List<BillingPeriod> = emptyList(),
)
