/*
 * Sends one analytics event, queued as a JSON file on disk, to GA4 through the Measurement
 * Protocol as a WorkManager coroutine job. doWork takes the file path from the input data, and
 * readEventData parses that file into EventFileData and deletes it. The stored ordinal then picks
 * a TrackingType, and track routes to a handler that parses the nested event JSON into its typed
 * event. Each handler builds EventData and passes it to trackWithGa4, which posts to the default
 * property and then to the coop's own property when one is configured. Every handled error path
 * returns failure rather than retry.
 */
package coop.nisc.android.core.server.service

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.analytics.AnalyticsUser
import coop.nisc.android.core.pojo.analytics.ButtonEvent
import coop.nisc.android.core.pojo.analytics.CustomPromptEvent
import coop.nisc.android.core.pojo.analytics.EventData
import coop.nisc.android.core.pojo.analytics.GenericEvent
import coop.nisc.android.core.pojo.analytics.MarketingBannerEvent
import coop.nisc.android.core.pojo.analytics.PageViewEvent
import coop.nisc.android.core.pojo.analytics.TrackingType
import coop.nisc.android.core.server.provider.MeasurementProtocolProvider
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.util.UtilFile
import coop.nisc.android.core.util.UtilMeasurementProtocol
import coop.nisc.android.core.pojo.utility.ConfigurationManager
import java.io.File

class AnalyticsWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {

    /**
     * Shape of the queued file: the user, an index into TrackingType.values(), and the event
     * itself kept as a second JSON string for the matching handler to parse.
     */
    data class EventFileData(
        val user: AnalyticsUser,
        val eventTypeOrdinal: Int,
        val eventJson: String
    )

    private val gson = Gson()
    private val measurementProtocolProvider: MeasurementProtocolProvider
    private val configManager: ConfigurationManager

    /**
     * Dependencies come from the injector at construction, so they must be registered before
     * WorkManager builds this worker.
     */
    init {
        val injector = SmartHubToothpick.getInjector()
        measurementProtocolProvider = injector.getInstance(MeasurementProtocolProvider::class.java)
        configManager = injector.getInstance(ConfigurationManager::class.java)
    }

    /**
     * A worker that returns failure is not rescheduled, so a bad file or a failed HTTP call drops
     * the event for good.
     */
    override suspend fun doWork(): Result {
        val eventFilePath = inputData.getString(DATA_FILE_PATH)
        if (eventFilePath == null) {
            Logger.w(AnalyticsWorker::class.java, INVALID_TRACKING_MSG.format(DATA_FILE_PATH))
            return Result.failure()
        }

        // The file is deleted inside readEventData even when parsing fails, so a later run of the
        // same request cannot read it again.
        val eventFileData = readEventData(File(eventFilePath))
        if (eventFileData == null) {
            Logger.w(AnalyticsWorker::class.java, INVALID_TRACKING_MSG.format(DATA_FILE_PATH))
            return Result.failure()
        }

        // getOrNull turns an out-of-range ordinal into null instead of throwing; for example, -1
        // or a value past the last constant ends here with failure.
        val trackingType = TrackingType.values().getOrNull(eventFileData.eventTypeOrdinal)
        if (trackingType == null) {
            Logger.e(
                AnalyticsWorker::class.java,
                INVALID_TRACKING_MSG.format("EventFileData.eventTypeOrdinal")
            )
            return Result.failure()
        }

        // Only these two exception types are mapped to failure; anything else escapes doWork.
        try {
            track(trackingType, eventFileData)
        } catch (e: DataProviderException) {
            Logger.d(AnalyticsWorker::class.java, HTTP_CALL_FAILED_MSG)
            return Result.failure()
        } catch (e: JsonSyntaxException) {
            Logger.e(AnalyticsWorker::class.java, e.message)
            return Result.failure()
        }

        return Result.success()
    }

    /**
     * Each branch deserializes eventJson into a different class, so the ordinal written with the
     * file must match the JSON's actual event type.
     */
    private suspend fun track(trackingType: TrackingType, eventFileData: EventFileData) {
        when (trackingType) {
            TrackingType.GENERIC -> trackGenericEvent(eventFileData)
            TrackingType.PAGE_VIEW -> trackPageView(eventFileData)
            TrackingType.BUTTON -> trackButtonEvent(eventFileData)
            TrackingType.MARKETING_BANNER -> trackMarketingEvent(eventFileData)
            TrackingType.CUSTOM_PROMPT -> trackCustomPromptEvent(eventFileData)
        }
    }

    private suspend fun trackGenericEvent(eventFileData: EventFileData) {
        // The parse error is rethrown with a message naming eventJson and with the original as its
        // cause, and doWork catches it and logs the message.
        val genericEvent = try {
            gson.fromJson(eventFileData.eventJson, GenericEvent::class.java)
        } catch (e: JsonSyntaxException) {
            throw JsonSyntaxException(INVALID_TRACKING_MSG.format("EventFileData.eventJson"), e)
        }

        val eventData = UtilMeasurementProtocol.buildEventData(eventFileData.user, genericEvent)
        trackWithGa4(eventData)
    }

    private suspend fun trackPageView(eventFileData: EventFileData) {
        val pageViewEvent = try {
            gson.fromJson(eventFileData.eventJson, PageViewEvent::class.java)
        } catch (e: JsonSyntaxException) {
            throw JsonSyntaxException(INVALID_TRACKING_MSG.format("EventFileData.eventJson"), e)
        }

        val eventData = UtilMeasurementProtocol.buildEventData(eventFileData.user, pageViewEvent)
        trackWithGa4(eventData)
    }

    private suspend fun trackButtonEvent(eventFileData: EventFileData) {
        val buttonEvent = try {
            gson.fromJson(eventFileData.eventJson, ButtonEvent::class.java)
        } catch (e: JsonSyntaxException) {
            throw JsonSyntaxException(INVALID_TRACKING_MSG.format("EventFileData.eventJson", e))
        }

        val eventData = UtilMeasurementProtocol.buildEventData(eventFileData.user, buttonEvent)
        trackWithGa4(eventData)
    }

    private suspend fun trackMarketingEvent(eventFileData: EventFileData) {
        val marketingEvent = try {
            gson.fromJson(eventFileData.eventJson, MarketingBannerEvent::class.java)
        } catch (e: JsonSyntaxException) {
            throw JsonSyntaxException(INVALID_TRACKING_MSG.format("EventFileData.eventJson", e))
        }

        val eventData = UtilMeasurementProtocol.buildEventData(eventFileData.user, marketingEvent)
        trackWithGa4(eventData)
    }

    private suspend fun trackCustomPromptEvent(eventFileData: EventFileData) {
        val promptEvent = try {
            gson.fromJson(eventFileData.eventJson, CustomPromptEvent::class.java)
        } catch (e: JsonSyntaxException) {
            throw JsonSyntaxException(INVALID_TRACKING_MSG.format("EventFileData.eventJson", e))
        }

        val eventData = UtilMeasurementProtocol.buildEventData(eventFileData.user, promptEvent)
        trackWithGa4(eventData)
    }

    /**
     * A DataProviderException from the first send propagates at once, so the coop's own property
     * is skipped whenever the default one fails.
     */
    private suspend fun trackWithGa4(eventData: EventData) {
        // Any exception while reading the configuration is treated as missing settings, so the
        // default send below still happens.
        val coopSettings = try {
            configManager.coopConfiguration?.settings
        } catch (e: Exception) {
            null
        }
        // Continue to use the original config.
        measurementProtocolProvider.trackEvent(
            UtilMeasurementProtocol.getApiSecret(),
            UtilMeasurementProtocol.getMeasurementId(),
            eventData
        )
        // If the coop's own config is available, send the event to that, too.
        val ga4Settings = coopSettings?.mobileAnalyticsSettings
        // The second send needs both the coop's secret and its measurement ID to be non-blank; if
        // either is blank or empty, the event goes only to the default property.
        ga4Settings?.let { settings ->
            val apiSecret = settings.coopAndroidApiSecret
            val measurementId = settings.coopAndroidMeasurementId
            if (apiSecret.isNotBlank() && measurementId.isNotBlank()) {
                measurementProtocolProvider.trackEvent(
                    apiSecret,
                    measurementId,
                    eventData
                )
            }
        }
    }

    /**
     * Returns null only on malformed JSON, or when Gson yields null for an empty file; an
     * exception from reading the file is not caught here.
     */
    private suspend fun readEventData(file: File): EventFileData? {
        return try {
            gson.fromJson(file.readText(), EventFileData::class.java)
        } catch (e: JsonSyntaxException) {
            null
        } finally {
            // The delete runs in finally on both the success and the error path, and a
            // SecurityException from it is only logged, so the result is unaffected.
            try {
                UtilFile.delete(file)
            } catch (e: SecurityException) {
                Logger.w(
                    AnalyticsWorker::class.java,
                    "Cannot delete temporary tracking event file",
                    e
                )
            }
        }
    }

    companion object {
        private const val INVALID_TRACKING_MSG =
            "Cannot track analytics, missing or invalid parameter: %s"
        private const val HTTP_CALL_FAILED_MSG = "Sending tracking event failed."
        /**
         * Key under which whoever enqueues this worker must put the event file's absolute path.
         */
        const val DATA_FILE_PATH = "filePath"
        const val FOLDER = "analytics"
    }
}
