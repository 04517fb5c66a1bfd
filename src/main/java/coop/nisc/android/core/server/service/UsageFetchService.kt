/*
 * Runs a background job that downloads interval readings for one service location and saves them
 * locally. doWork reads the location and a force-refresh flag from the intent, and startFetch
 * launches one concurrent requestUsage per unit of measure set up for the graph. Each request asks
 * the server for a year view over a range taken from the database provider, stores the result, and
 * may issue one follow-up month-view request through handleResponse. When all requests finish, the
 * location is marked fetched and the time-of-use fetch is started. forceRefresh and
 * serviceLocations are instance state that doWork sets before the later steps read them.
 */
package coop.nisc.android.core.server.service

import android.content.Context
import android.content.Intent

import androidx.annotation.VisibleForTesting
import androidx.core.app.JobIntentService

import coop.nisc.android.core.annotation.Mockable
import coop.nisc.android.core.graph.view.ViewType
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.reading.Interval
import coop.nisc.android.core.pojo.reading.IntervalReadingRequest
import coop.nisc.android.core.pojo.reading.IntervalReadingResponse
import coop.nisc.android.core.pojo.reading.UnitsOfMeasure
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.pojo.utility.ConfigurationManager
import coop.nisc.android.core.pojo.utility.CoopConfiguration
import coop.nisc.android.core.pojo.utility.UsageFetchManager
import coop.nisc.android.core.server.provider.DatabaseIntervalReadingProvider
import coop.nisc.android.core.server.provider.ServerIntervalReadingProvider
import coop.nisc.android.core.util.UtilDate
import coop.nisc.android.core.util.UtilUsage

import java.util.concurrent.CancellationException

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Fetches interval readings for a service location from the server and stores them in the database.
 */
@Mockable
open class UsageFetchService : CoroutineJobIntentService() {

    /**
     * Matches the job id passed in enqueueWork and cancelJob, so cancelling affects the jobs this
     * service enqueues.
     */
    override val jobCode = 4

    companion object {

        fun enqueueWork(context: Context, work: Intent) {
            JobIntentService.enqueueWork(context, UsageFetchService::class.java, 4, work)
        }

        fun cancelJob() = CoroutineJobIntentService.Manager.cancel(4)
    }

    @Inject lateinit var configurationManager: ConfigurationManager
    @Inject lateinit var usageFetchManager: UsageFetchManager
    @Inject lateinit var serverReadingProvider: ServerIntervalReadingProvider
    @Inject lateinit var databaseReadingProvider: DatabaseIntervalReadingProvider

    /**
     * Stays null if onCreate could not load it, which later makes startFetch find no units of
     * measure.
     */
    private var coopConfiguration: CoopConfiguration? = null

    private var serviceLocations: ArrayList<ServiceLocation> = arrayListOf()
    private var forceRefresh = false

    /**
     * Loads the configuration once per service instance; a failure is logged and the job still
     * runs.
     */
    override fun onCreate() {
        super.onCreate()
        try {
            coopConfiguration = configurationManager.coopConfiguration
        } catch (ex: Exception) {
            Logger.e(UsageFetchService::class.java, "Unable to retrieve coop configuration. The usage fetch will continue, but may not fetch all possible Meters.")
        }
    }

    /**
     * Intents with any other action only log the start message and do nothing else.
     */
    override suspend fun doWork(intent: Intent) {
        Logger.i(UsageFetchService::class.java, "Starting usage fetch")
        when (intent.action) {
            "coop.nisc.android.core.intent.action.ACTION_START_USAGE_FETCH" -> {
                val serviceLocation = intent.getParcelableExtra<ServiceLocation?>("coop.nisc.android.core.ServiceLocation")
                forceRefresh = intent.getBooleanExtra("coop.nisc.android.core.ForceRefresh", false)

                if (serviceLocation != null) startFetch(serviceLocation)

                // Runs even when no location was supplied; the list passed is then the one from an
                // earlier startFetch on this instance, or empty.
                usageFetchManager.startTouUsageFetch(serviceLocations, forceRefresh)
            }
        }
    }

    /**
     * Replaces serviceLocations with a one-item list, which is what later reaches the time-of-use
     * fetch.
     */
    private suspend fun startFetch(serviceLocation: ServiceLocation) {
        serviceLocations = arrayListOf(serviceLocation)

        // With no configuration or no graphed types the set is empty, so no readings are
        // requested, but the location is still marked fetched.
        val unitsOfMeasures = coopConfiguration?.settings?.typesOfServiceToIncludeOnGraph ?: hashSetOf()
        // coroutineScope returns only after every launched request, including any month
        // follow-ups, has completed.
        coroutineScope {
            unitsOfMeasures.map { unitsOfMeasure ->
                launch { requestUsage(uoM = unitsOfMeasure, serviceLocation = serviceLocation) }
            }
        }

        usageFetchManager.setLocationFetched(serviceLocation)
    }

    @VisibleForTesting
    internal suspend fun requestUsage(uoM: UnitsOfMeasure, serviceLocation: ServiceLocation) {
        // Runs the database range lookup and the network request on the IO dispatcher.
        withContext(Dispatchers.IO) {
            val (startTimeMonth, endTimeMonth) = databaseReadingProvider.getStartAndEndTime(forceRefresh, serviceLocation.serviceLocationId.serviceLocation, uoM)
            val request = IntervalReadingRequest(
                    accountNumber = serviceLocation.accountNumber.toString(),
                    serviceLocationNumber = serviceLocation.serviceLocationId.serviceLocation,
                    meterIds = arrayListOf(),
                    startTime = startTimeMonth.toLong(),
                    endTime = endTimeMonth.toLong(),
                    viewType = ViewType.Year,
                    unitsOfMeasure = uoM
            )

            handleRequest(request = request)
        }
    }

    /**
     * Sends one request and handles the reply. The result is stored and its most recent read with
     * intervals is passed on at the same time; the scope waits for both jobs.
     */
    private suspend fun handleRequest(request: IntervalReadingRequest) {
        try {
            coroutineScope {
                // Awaited right away; the later launches await the same finished deferred and get
                // the cached list without a second server call.
                val apiResultDeferred = async { serverReadingProvider.getReadings(request) }
                val apiResult = apiResultDeferred.await()

                if (apiResult != null && apiResult.isNotEmpty()) {
                    launch {
                        databaseReadingProvider.insertReadings(request, apiResultDeferred.await(), UtilDate.getServerTimeInMillis())
                    }
                    launch {
                        // If no read has intervals, no follow-up is made. If one is found, a year
                        // request leads to a month request for that read's interval start and end.
                        UtilUsage.getMostRecentReadWithIntervals(apiResultDeferred.await())?.let { read ->
                            handleResponse(IntervalReadingResponse(request = request, exception = null), hasIntervals = true, currentInterval = read.interval)
                        }
                    }

                }
                // Passes hasIntervals as false, so handleResponse does nothing for this call.
                handleResponse(IntervalReadingResponse(request = request, exception = null), hasIntervals = false, currentInterval = null)
            }
        } catch (exception: Exception) {
            // Rethrows cancellation so a cancelled job stops instead of being logged as a fetch
            // error.
            if (exception is CancellationException) throw exception
            handleResponse(IntervalReadingResponse(request = request, exception = exception), hasIntervals = false, currentInterval = null)
        }
    }

    @VisibleForTesting
    internal suspend fun handleResponse(response: IntervalReadingResponse, hasIntervals: Boolean, currentInterval: Interval?) {
        val request: IntervalReadingRequest = response.request

        if (response.exception != null) {
            Logger.w(UsageFetchService::class.java, "Error thrown when fetching readings", response.exception)
        } else if (hasIntervals && currentInterval != null) {
            if (request.viewType != ViewType.Month) {
                val monthRequest = IntervalReadingRequest(
                        accountNumber = request.accountNumber,
                        serviceLocationNumber = request.serviceLocationNumber,
                        meterIds = arrayListOf(),
                        startTime = currentInterval.start,
                        endTime = currentInterval.end,
                        viewType = ViewType.Month,
                        unitsOfMeasure = request.unitsOfMeasure
                )
                handleRequest(request = monthRequest)
            }
        }
    }
}
