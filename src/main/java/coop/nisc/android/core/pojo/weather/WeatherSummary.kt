package coop.nisc.android.core.pojo.weather

/** The daily temperatures found for a request; none when the server had none or was not asked. */
data class WeatherSummary(
    val request: WeatherRequest,
    val temperatures: List<TemperatureSummary> = emptyList(),
)
