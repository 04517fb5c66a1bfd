/*
 * Loads the member's meter summaries, stores them in the local database and starts a background
 * fetch of the location's readings. Screens observe the stored readings straight from the
 * database, so new rows appear as the fetch writes them. The meter load must finish first, because
 * it fills the location's map from meter number to base id before the location is handed to
 * startUsageFetch. Weather is loaded separately and skipped when the request equals the last one.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import coop.nisc.android.core.database.impl.IntervalReading
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.graph.view.ChartView
import coop.nisc.android.core.graph.view.ViewType
import coop.nisc.android.core.pojo.meter.Meter
import coop.nisc.android.core.pojo.meter.MeterSummary
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.pojo.utility.UsageFetchManager
import coop.nisc.android.core.pojo.weather.WeatherRequest
import coop.nisc.android.core.pojo.weather.WeatherSummary
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.provider.DatabaseIntervalReadingProvider
import coop.nisc.android.core.server.provider.MeterSummaryProvider
import coop.nisc.android.core.server.provider.WeatherProvider
import coop.nisc.android.core.util.UtilUsage
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A service location's usage: its meters (from the server, stored), the fetch of its readings
 * into the database ([UsageFetchManager]) and the stored readings as they arrive, and the weather
 * of a period.
 */
class UsageSummaryViewModel : ViewModel() {

    private val injector = SmartHubToothpick.getInjector()
    /**
     * One provider serves this view model for its whole life, shared by the readings stream, meter
     * storage and meter queries.
     */
    private val readingProvider = injector.getInstance(DatabaseIntervalReadingProvider::class.java)

    private val _liveMeters = MutableLiveData<LoadableResource<List<MeterSummary>>>()
    val liveMeters: LiveData<LoadableResource<List<MeterSummary>>> = _liveMeters

    private val _liveWeather = MutableLiveData<LoadableResource<WeatherSummary>>()
    val liveWeather: LiveData<LoadableResource<WeatherSummary>> = _liveWeather

    /**
     * Holds the last weather request started and is compared with each new one to skip repeats.
     */
    private var weatherRequest: WeatherRequest? = null

    /** The location's stored readings, given again whenever a fetch stores more. */
    fun readings(serviceLocation: ServiceLocation): LiveData<List<IntervalReading>> =
        readingProvider.observeReadings(serviceLocation.serviceLocationId.serviceLocation)

    /**
     * Reads the member's meters (storing them) and starts the fetch of [serviceLocation]'s
     * readings, by the meters' base ids.
     */
    fun load(serviceLocation: ServiceLocation, forceRefresh: Boolean) = viewModelScope.launch {
        _liveMeters.value = LoadableResource.loading()
        _liveMeters.value = try {
            val meters = withContext(Dispatchers.IO) {
                // The signed-in email is read from the provider preferences; a missing value
                // becomes an empty string.
                val email = injector.getInstance(PreferenceManager::class.java).providerPreferences.getString("email", "") ?: ""
                val summaries = injector.getInstance(MeterSummaryProvider::class.java).getMeterSummaries(email)
                // Every summary is stored, not only this location's, before the list is narrowed
                // to the location.
                readingProvider.storeMeters(summaries)
                summaries.filter { it.serviceLocation == serviceLocation.serviceLocationId.serviceLocation }
            }
            // Runs on the main thread after the IO block. Meters without a number are left out,
            // and when two meters share a number, the later meter's id wins.
            serviceLocation.meterNumbersToExternalMeterBaseIds = meters.filter { it.meterNbr != null }.associate { it.meterNbr!! to it.id }
            // The fetch starts only when the meter load succeeded; an exception above skips it and
            // reports an error instead.
            injector.getInstance(UsageFetchManager::class.java).startUsageFetch(serviceLocation, forceRefresh)
            LoadableResource.success(meters)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            LoadableResource.error(e)
        }
    }

    /** The location's stored meters, for the usage settings. */
    suspend fun getMeters(serviceLocation: ServiceLocation): List<Meter> = withContext(Dispatchers.IO) {
        // Must be called from a coroutine; the query runs on the IO dispatcher.
        readingProvider.getMetersForServiceLocation(serviceLocation.serviceLocationId.serviceLocation)
    }

    /** Reads the daily weather of [zipCode] over [startTime, endTime) (epoch milliseconds), once per span. */
    fun loadWeather(zipCode: String, startTime: Long, endTime: Long) {
        val request = WeatherRequest(zipCode, UtilUsage.toLocalDate(startTime), UtilUsage.toLocalDate(endTime), ChartView(ViewType.Month))
        // The times are turned into local dates first, so the comparison with the last request
        // uses those dates rather than the raw milliseconds. On a match, nothing is reloaded.
        if (request == weatherRequest) return
        // Stored before the load starts, so a failed load is not retried for the same span until a
        // different span has been requested.
        weatherRequest = request
        viewModelScope.launch {
            _liveWeather.value = LoadableResource.loading()
            _liveWeather.value = try {
                LoadableResource.success(withContext(Dispatchers.IO) {
                    injector.getInstance(WeatherProvider::class.java).getWeatherRange(request)
                })
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                LoadableResource.error(e)
            }
        }
    }
}
