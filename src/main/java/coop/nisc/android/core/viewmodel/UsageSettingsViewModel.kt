/*
 * Gathers, on the IO dispatcher, the graph options a service location supports and the member's
 * saved usage preferences into plain properties. It then signals through dataConfigured that they
 * are ready. Screens should read the properties only after that success, because init assigns them
 * from a background thread. saveSettings writes the preferences back, first replacing the stored
 * time-of-use choices with the rates still enabled.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.meter.Meter
import coop.nisc.android.core.pojo.meter.UsagePreferences
import coop.nisc.android.core.pojo.reading.FlowDirection
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.reading.UnitsOfMeasure
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.pojo.usage.RateTypeNameAndColor
import coop.nisc.android.core.pojo.utility.ConfigurationManager
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.provider.DatabaseIntervalReadingProvider
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * What the usage settings of a service location offer (cost, weather, demand, time of use and its
 * rates, the flow directions of its readings) and the member's [usagePreferences], saved to the
 * utility's preferences by [saveSettings].
 */
class UsageSettingsViewModel : ViewModel() {

    /** A time-of-use rate the summary may show, and whether it does. */
    class TouRate(val rateType: String, val rateName: String, var enabled: Boolean, val color: String?)

    private val injector = SmartHubToothpick.getInjector()
    /**
     * A getter, so init and every save ask the injector for the provider preferences at that
     * moment rather than keeping one instance.
     */
    private val preferences get() = injector.getInstance(PreferenceManager::class.java).providerPreferences

    private val _dataConfigured = MutableLiveData<LoadableResource<Boolean>>()
    val dataConfigured: LiveData<LoadableResource<Boolean>> = _dataConfigured

    var usagePreferences = UsagePreferences()
        private set
    var costEnabled = false
        private set
    var weatherEnabled = false
        private set
    var demandEnabled = false
        private set
    var electricExists = false
        private set
    var touEnabled = false
        private set
    /**
     * Stays null until init reaches it; while null, saveSettings leaves the stored time-of-use
     * choices untouched.
     */
    var availableRateTypes: List<TouRate>? = null
        private set
    var availableFlowDirections: List<FlowDirection> = emptyList()
        private set

    @Suppress("UNUSED_PARAMETER")
    fun init(meters: List<Meter>, account: Account, serviceLocation: ServiceLocation) = viewModelScope.launch {
        _dataConfigured.value = LoadableResource.loading()
        // The outcome of the whole block becomes the second value, so observers see loading and
        // then exactly one success or error.
        _dataConfigured.value = try {
            withContext(Dispatchers.IO) {
                val configuration = injector.getInstance(ConfigurationManager::class.java).coopConfiguration
                val settings = configuration.settings
                val readings = injector.getInstance(DatabaseIntervalReadingProvider::class.java)
                val location = serviceLocation.serviceLocationId.serviceLocation
                usagePreferences = UsagePreferences.load(preferences)
                costEnabled = settings.includeCostOnGraph
                weatherEnabled = !serviceLocation.address.zip.isNullOrEmpty()
                electricExists = meters.any { Industry.getIndustryByName(it.industry) == Industry.ELECTRIC }
                demandEnabled = settings.typesOfServiceToIncludeOnGraph?.contains(UnitsOfMeasure.KW) == true
                // Time of use is offered when the utility's available systems include MDM, or when
                // it uses physical time of use.
                touEnabled = configuration.availableSystems.contains("MDM") || settings.usePhysicalTimeOfUse
                // Null when no time-of-use choices were ever saved; in that case every rate starts
                // enabled, and otherwise only the saved names do.
                val shown = usagePreferences.touRatePreferences?.map { it.name }
                // Rate types are sorted, then shown with underscores as spaces and only the first
                // letter capitalized; for example, ON_PEAK gives "On peak". Every rate starts with
                // a null color.
                availableRateTypes = readings.getRateTypes(location).sorted().map { rateType ->
                    TouRate(rateType, rateType.replace('_', ' ').lowercase(Locale.US).replaceFirstChar { it.titlecase(Locale.US) },
                        shown == null || rateType in shown, null)
                }
                // When the location has no stored flow directions, FORWARD alone is offered.
                availableFlowDirections = readings.getFlowDirections(location).ifEmpty { listOf(FlowDirection.FORWARD) }
                true
            }.let { LoadableResource.success(it) }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            LoadableResource.error(e)
        }
    }

    /** Saves the preferences, with the time-of-use rates the member left on. */
    fun saveSettings() {
        // The colors saved are the ones the TouRate objects carry, and init creates each of them
        // with a null color.
        availableRateTypes?.let { rates ->
            usagePreferences.touRatePreferences = rates.filter { it.enabled }.mapTo(ArrayList()) { RateTypeNameAndColor(it.rateType, it.color) }
        }
        usagePreferences.save(preferences)
    }
}
