package coop.nisc.android.core.pojo.reading

import coop.nisc.android.core.pojo.usage.RateTypeNameAndColor

/** The readings of one meter at a service location in one unit and time frame. */
data class MeterLocationReadingSummary(
    val meterNbr: String? = null,
    val serviceLocation: String? = null,
    val acctNbr: Long = 0,
    val industry: String? = null,
    val unitOfMeasure: UnitsOfMeasure? = null,
    val flowDirection: FlowDirection? = null,
    val timeFrame: String? = null,
    val total: Double = 0.0,
    val readings: List<Reading> = emptyList(),
    val rateTypes: List<RateTypeNameAndColor> = emptyList(),
)
