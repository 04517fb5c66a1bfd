/*
 * Puts a per-request map in front of WebServiceWeatherProvider. A hit returns the stored summary,
 * and a miss fetches the summary, stores it and returns it. deleteAllWeatherBlocking empties the
 * map.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.weather.WeatherRequest
import coop.nisc.android.core.pojo.weather.WeatherSummary
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton

/** The server's weather, kept for the session by request so a chart asks for it once. */
@Singleton
class CacheWeatherProvider @Inject constructor(
    private val webServiceWeatherProvider: WebServiceWeatherProvider
) : WeatherProvider {

    private val summaries = ConcurrentHashMap<WeatherRequest, WeatherSummary>()

    /**
     * WeatherRequest is the map key, so its equals and hashCode decide what counts as the same
     * request. A fetch that throws stores nothing.
     */
    override suspend fun getWeatherRange(weatherRequest: WeatherRequest): WeatherSummary =
        summaries[weatherRequest]
            ?: webServiceWeatherProvider.getWeatherRange(weatherRequest).also { summaries[weatherRequest] = it }

    fun deleteAllWeatherBlocking() {
        summaries.clear()
    }
}
