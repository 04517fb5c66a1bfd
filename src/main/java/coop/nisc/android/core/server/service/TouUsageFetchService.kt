/*
 * Fetches TOU electric readings for each service location from the server, stores them locally,
 * then refreshes net meter data. doWork reads the locations and a force-refresh flag from the
 * intent, runs the fetch on the IO dispatcher and calls updateNetMeters only after it returns. For
 * each location, the time range and the electric meters load concurrently, billing periods wait on
 * both, and one yearly request is launched per meter that has an id. A non-empty response is
 * stored, and handleResponse follows it with one monthly request for the most recent interval.
 * Nothing is fetched unless the coop configuration reports MDM or physical TOU.
 */
package coop.nisc.android.core.server.service

import android.content.Context
import android.content.Intent

import androidx.annotation.VisibleForTesting
import androidx.core.app.JobIntentService

import coop.nisc.android.core.comparator.BillingPeriodComparator
import coop.nisc.android.core.graph.view.ViewType
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.model.UsageNetMeterSubscriber
import coop.nisc.android.core.model.modelcontroller.NetMeterModelController
import coop.nisc.android.core.pojo.meter.Meter
import coop.nisc.android.core.pojo.meter.MeterId
import coop.nisc.android.core.pojo.reading.BillingPeriod
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.reading.Interval
import coop.nisc.android.core.pojo.reading.TouReadingRequest
import coop.nisc.android.core.pojo.reading.TouReadingResponse
import coop.nisc.android.core.pojo.reading.UnitsOfMeasure
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.pojo.utility.ConfigurationManager
import coop.nisc.android.core.pojo.utility.CoopConfiguration
import coop.nisc.android.core.pojo.utility.UsageFetchManager
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.provider.DatabaseIntervalReadingProvider
import coop.nisc.android.core.server.provider.DatabaseTouReadingProvider
import coop.nisc.android.core.server.provider.ServerIntervalReadingProvider
import coop.nisc.android.core.util.UtilDate
import coop.nisc.android.core.util.UtilUsage
import coop.nisc.android.core.util.UtilVersion

import java.util.concurrent.CancellationException

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

class TouUsageFetchService : CoroutineJobIntentService() {
    /**
     * The same 19 is passed in enqueueWork and cancelJob, so all three must change together for
     * cancel to reach this job.
     */
    override val jobCode: Int = 19

    @Inject
    lateinit var configurationManager: ConfigurationManager

    @Inject
    lateinit var touReadingProvider: DatabaseTouReadingProvider

    @Inject
    lateinit var serverReadingProvider: ServerIntervalReadingProvider

    @Inject
    lateinit var intervalReadingProvider: DatabaseIntervalReadingProvider

    @Inject
    lateinit var preferenceManager: PreferenceManager

    @Inject
    lateinit var netMeterModelController: NetMeterModelController

    @Inject
    lateinit var usageFetchManager: UsageFetchManager

    override suspend fun doWork(intent: Intent) {
        // A missing extra gives an empty list, so no fetch happens but net meters are still
        // updated.
        val serviceLocations = intent.getParcelableArrayListExtra<ServiceLocation>("serviceLocations") ?: listOf()
        val forceRefresh = intent.getBooleanExtra("coop.nisc.android.core.ForceRefresh", false);

        startFetch(serviceLocations, forceRefresh)
        // Runs even when TOU is unavailable or every location failed.
        updateNetMeters()
    }

    private suspend fun startFetch(serviceLocations: List<ServiceLocation>, forceRefresh: Boolean) {
        withContext(Dispatchers.IO) {
            // Returning here skips every location, not just one.
            if (!isTouAvailable(configurationManager.coopConfiguration)) {
                return@withContext
            }
            for (location in serviceLocations) {
                // A failure for one service location does not stop the others
                try {
                    // supervisorScope does not return until all of its children finish, so
                    // locations are processed one after another. A failure while awaiting the
                    // meters escapes to the catch below.
                    supervisorScope {
                        val startAndEndTimeDeferred = async { getStartAndEndTime(forceRefresh, location) }
                        val metersDeferred = async { getElectricMeters(location) }
                        // Waits on both earlier results, so periods are computed only after the
                        // meters and the time range are known.
                        val periodsDeferred = async { getBillingPeriods(metersDeferred.await(), startAndEndTimeDeferred.await()) }
                        // Each meter gets its own coroutine; they share the three deferreds, so
                        // the meters, time range and periods are fetched once per location. The
                        // list returned by map is not used.
                        metersDeferred.await().map {
                            launch {
                                // Meters without an id send no request.
                                val meterId = it.meterId ?: return@launch
                                requestTouReadings(location, meterId, startAndEndTimeDeferred.await(), periodsDeferred.await())
                            }
                        }
                    }
                } catch (ex: Exception) {
                    // The error is dropped without logging, and the loop moves to the next
                    // location.
                    continue
                }
            }
        }
    }

    @VisibleForTesting
    internal suspend fun requestTouReadings(serviceLocation: ServiceLocation, meterId: MeterId, startAndEndTime: Pair<Long, Long>, billingPeriods: List<BillingPeriod>) {
        // Each request covers a single meter with a yearly view. The start and end come from the
        // pair in that order.
        val request = TouReadingRequest(serviceLocation.accountNumber.toString(), serviceLocation.serviceLocationId.serviceLocation, arrayListOf(meterId), startAndEndTime.first, startAndEndTime.second, ViewType.Year, billingPeriods)
        handleRequest(request)
    }

    private suspend fun handleRequest(request: TouReadingRequest) {
        try {
            coroutineScope {
                val responseDeferred = async { serverReadingProvider.getTouReadings(request) }
                val response = responseDeferred.await()
                // A null or empty response stores nothing and triggers no monthly follow-up.
                if (response != null && response.isNotEmpty()) {
                    // Stored with the server time, concurrently with the follow-up below.
                    launch { touReadingProvider.insertTouReadings(request, responseDeferred.await(), UtilDate.getServerTimeInMillis()) }
                    launch {
                        // The follow-up runs only when a most recent read with intervals is found.
                        val mostRecentRead = UtilUsage.getMostRecentReadWithIntervals(responseDeferred.await())
                        if (mostRecentRead != null) {
                            handleResponse(TouReadingResponse(request, null), true, mostRecentRead.interval)
                        }
                    }
                }
                // Runs on every successful path. With hasIntervals false and no exception,
                // handleResponse does nothing. coroutineScope still waits for both launches above.
                handleResponse(TouReadingResponse(request, null), false, null);
            }
        } catch (exception: Exception) {
            // Cancellation is rethrown so that cancelling the job stops the work. Other errors are
            // wrapped in the response and logged by handleResponse.
            if (exception is CancellationException) {
                throw exception
            }
            handleResponse(TouReadingResponse(request, exception), false, null)
        }
    }

    @VisibleForTesting
    internal suspend fun handleResponse(response: TouReadingResponse, hasIntervals: Boolean, mostRecentInterval: Interval?) {
        val request = response.request

        if (response.exception != null) {
            Logger.w(UsageFetchService::class.java, "Error thrown when fetching tou readings", response.exception)
            return
        }

        // Follow a yearly request with a monthly one for the most recent interval
        if (hasIntervals && mostRecentInterval != null && request.viewType != ViewType.Month) {
            // The follow-up has an empty meter list, covers the interval's start and end, and
            // keeps the billing periods. Because its view is Month, its own response cannot
            // trigger another follow-up, so the chain is at most yearly then monthly.
            val updatedRequest = TouReadingRequest(request.accountNumber, request.serviceLocationNumber, arrayListOf(), mostRecentInterval.start, mostRecentInterval.end, ViewType.Month, request.billingPeriods)
            handleRequest(updatedRequest)
        }
    }

    private fun isTouAvailable(coopConfig: CoopConfiguration?): Boolean {
        if (coopConfig == null) {
            Logger.e(TouUsageFetchService::class.java, "Coop configuration was null so unable to determine if tou is available")
            return false
        }
        // Either condition alone is enough.
        return isMdmAvailable(coopConfig) || hasPhysicalTou(coopConfig)
    }

    private fun isMdmAvailable(coopConfig: CoopConfiguration): Boolean {
        return coopConfig.availableSystems.contains("MDM")
    }

    private fun hasPhysicalTou(coopConfig: CoopConfiguration): Boolean {
        // Both the version check and the usePhysicalTimeOfUse setting must pass.
        return UtilVersion.isAtLeast("2.49", "CIS", coopConfig)
                && coopConfig.settings.usePhysicalTimeOfUse
    }

    private fun updateNetMeters() {
        val providerPreferences = preferenceManager.providerPreferences
        // A missing or null email becomes an empty string.
        val userEmail = providerPreferences.getString("email", "") ?: ""

        val netMeterParams = NetMeterModelController.Parameters(userEmail)
        val flowable = netMeterModelController.getFlowable(netMeterParams)
        // Subscribing does not wait; the subscriber handles the result after doWork may have
        // returned.
        flowable.subscribeWith(UsageNetMeterSubscriber())
    }

    @VisibleForTesting
    internal suspend fun getStartAndEndTime(forceRefresh: Boolean, serviceLocation: ServiceLocation): Pair<Long, Long> {
        return intervalReadingProvider.getStartAndEndTime(forceRefresh, serviceLocation.serviceLocationId.serviceLocation, UnitsOfMeasure.KWH, true)
    }

    @VisibleForTesting
    internal suspend fun getBillingPeriods(electricMeters: List<Meter>, startAndEndTime: Pair<Long, Long>): List<BillingPeriod> {
        val meterNumbers = electricMeters.map { it.meterNumber }
        val uom = UnitsOfMeasure.KWH
        val industry = Industry.ELECTRIC
        val startTime = startAndEndTime.first
        val endTime = startAndEndTime.second
        // The provider's result is reordered with BillingPeriodComparator before it is used in
        // requests.
        return intervalReadingProvider.getBillingPeriodsInTimeRange(meterNumbers, uom, industry, startTime, endTime).sortedWith(BillingPeriodComparator())
    }

    @VisibleForTesting
    internal suspend fun getElectricMeters(serviceLocation: ServiceLocation): List<Meter> {
        // Only the map's values are passed, not its meter-number keys.
        return intervalReadingProvider.getMetersForServiceLocation(serviceLocation.meterNumbersToExternalMeterBaseIds.values.toList(), Industry.ELECTRIC)
    }

    companion object {
        fun enqueueWork(context: Context, work: Intent) {
            // Queued under the same id 19 as jobCode.
            JobIntentService.enqueueWork(context, TouUsageFetchService::class.java, 19, work)
        }

        fun cancelJob() {
            // Cancels by the shared id 19.
            CoroutineJobIntentService.Manager.cancel(19)
        }
    }
}
