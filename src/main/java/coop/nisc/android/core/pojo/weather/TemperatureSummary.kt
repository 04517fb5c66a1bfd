package coop.nisc.android.core.pojo.weather

/** The temperatures (°F) of one day ([date], epoch milliseconds) at a zip code. */
data class TemperatureSummary(
    val date: Long = 0,
    val zipCode: String? = null,
    val highTemperature: Double = 0.0,
    val lowTemperature: Double = 0.0,
    val averageTemperature: Double = 0.0,
)
