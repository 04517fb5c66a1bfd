/*
 * Finds the first service location that has meters and shows their numbers and descriptions, then
 * sends edited descriptions back. Both load and save get meter summaries from the server for the
 * member's stored email, store them through DatabaseIntervalReadingProvider and report on their
 * own LiveData. Every provider is looked up from the injector at each use. isAt ties a summary to
 * a location and feeds both the meter list and the description map.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import coop.nisc.android.core.database.repository.AccountRepository
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.meter.MeterSummary
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.provider.DatabaseIntervalReadingProvider
import coop.nisc.android.core.server.provider.MeterSummaryProvider
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The meters of a service location with their descriptions, read from and saved to the server. */
class MeterDescriptionViewModel : ViewModel() {

    /** A location's meters: their numbers and descriptions (meter number to description). */
    class LocationMeters(
        val account: Account,
        val serviceLocation: ServiceLocation,
        val meterNumbers: List<String>,
        val descriptions: Map<String, String>,
    )

    private val injector = SmartHubToothpick.getInjector()
    /**
     * Read at each use; a missing email becomes an empty string.
     */
    private val email get() = injector.getInstance(PreferenceManager::class.java).providerPreferences.getString("email", "") ?: ""

    private val _liveMeters = MutableLiveData<LoadableResource<LocationMeters>>()
    /** Success with null when the member has no location with meters. */
    val liveMeters: LiveData<LoadableResource<LocationMeters>> = _liveMeters

    private val _liveSaved = SingleLiveEvent<LoadableResource<Boolean>>()
    val liveSaved: LiveData<LoadableResource<Boolean>> = _liveSaved

    /** Reads the meters of [serviceLocation] of [account]; when not given, of the member's first location with meters. */
    fun load(account: Account?, serviceLocation: ServiceLocation?) = viewModelScope.launch {
        _liveMeters.value = LoadableResource.loading()
        _liveMeters.value = try {
            LoadableResource.success(withContext(Dispatchers.IO) {
                val summaries = injector.getInstance(MeterSummaryProvider::class.java).getMeterSummaries(email)
                // Summaries are stored before any location is picked, even when none turns out to
                // have meters.
                injector.getInstance(DatabaseIntervalReadingProvider::class.java).storeMeters(summaries)
                val accounts = if (account != null) listOf(account) else injector.getInstance(AccountRepository::class.java).getAccounts(null)
                // Pairs each account with its candidate locations in account order: accounts A
                // with locations 1 and 2 and B with 3 give A1, A2, B3, and the first with a meter
                // number wins, or null when none has one.
                accounts.flatMap { a -> (if (serviceLocation != null && account != null) listOf(serviceLocation) else a.detail.servLocs).map { a to it } }
                    .map { (a, location) -> LocationMeters(a, location, summaries.filter { isAt(it, location) }.mapNotNull { it.meterNbr }, descriptions(summaries, location)) }
                    .firstOrNull { it.meterNumbers.isNotEmpty() }
            })
        } catch (e: CancellationException) {
            // Rethrown before the general catch, so cancelling the scope is not shown as an error.
            throw e
        } catch (e: Exception) {
            LoadableResource.error(e)
        }
    }

    /** Sends the changed descriptions (meter number to description). */
    fun save(descriptions: Map<String, String>) = viewModelScope.launch {
        _liveSaved.value = LoadableResource.loading()
        _liveSaved.value = try {
            withContext(Dispatchers.IO) {
                // An empty map sends nothing, and success is still reported.
                if (descriptions.isNotEmpty()) {
                    val summaries = injector.getInstance(MeterSummaryProvider::class.java).updateMeterDescriptions(email, descriptions)
                    injector.getInstance(DatabaseIntervalReadingProvider::class.java).storeMeters(summaries)
                }
            }
            LoadableResource.success(true)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            LoadableResource.error(e)
        }
    }

    /**
     * Both must match, so a summary with the same location id on another account is not counted.
     */
    private fun isAt(summary: MeterSummary, location: ServiceLocation) =
        summary.serviceLocation == location.serviceLocationId.serviceLocation && summary.acctNbr == location.accountNumber

    /**
     * Summaries without a meter number or description are left out; when two share a meter number,
     * associate keeps the later one.
     */
    private fun descriptions(summaries: List<MeterSummary>, location: ServiceLocation): Map<String, String> =
        summaries.filter { isAt(it, location) && it.meterNbr != null && it.description != null }.associate { it.meterNbr!! to it.description!! }
}
