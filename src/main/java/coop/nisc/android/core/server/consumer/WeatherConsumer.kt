/*
 * Turns the weather service's JSON array of daily temperatures into a WeatherSummary paired with
 * the request it answers.
 */
package coop.nisc.android.core.server.consumer

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.pojo.weather.TemperatureSummary
import coop.nisc.android.core.pojo.weather.WeatherRequest
import coop.nisc.android.core.pojo.weather.WeatherSummary
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import javax.inject.Inject

/** Reads the daily temperatures the weather service answers. */
class WeatherConsumer @Inject constructor(private val gson: Gson) {

    @Throws(IOException::class)
    fun getWeatherRange(request: WeatherRequest, stream: InputStream): WeatherSummary {
        val type = object : TypeToken<ArrayList<TemperatureSummary>>() {}.type
        // The body is decoded as UTF-8 and the stream is closed. An empty body or the literal null
        // gives a summary with an empty day list rather than failing.
        val days = InputStreamReader(stream, Charsets.UTF_8).use { gson.fromJson<ArrayList<TemperatureSummary>>(it, type) }
        return WeatherSummary(request, days ?: emptyList())
    }
}
