package coop.nisc.android.core.model

import android.content.Context
import android.content.SharedPreferences
import android.os.Build

import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.google.gson.Gson

import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.extensions.applicationScope
import coop.nisc.android.core.extensions.getApplicationDisplayName
import coop.nisc.android.core.extensions.getApplicationVersionNumber
import coop.nisc.android.core.extensions.toSha512Hash
import coop.nisc.android.core.extensions.preferences.registeredEmail
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.analytics.AnalyticsUser
import coop.nisc.android.core.pojo.analytics.ButtonEvent
import coop.nisc.android.core.pojo.analytics.CustomPromptEvent
import coop.nisc.android.core.pojo.analytics.GenericEvent
import coop.nisc.android.core.pojo.analytics.MarketingBannerEvent
import coop.nisc.android.core.pojo.analytics.PageViewEvent
import coop.nisc.android.core.pojo.analytics.TrackingEvent
import coop.nisc.android.core.pojo.analytics.TrackingType
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.service.AnalyticsWorker
import coop.nisc.android.core.util.UtilFile

import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.UUID

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AnalyticsModel @Inject constructor(
        val appContext: Context,
        val globalPreferences: SharedPreferences,
        val preferenceManager: PreferenceManager,
        val serviceProviderContext: ServiceProviderContext,
        val gson: Gson
) {

    companion object {
        private const val FILE_WRITE_FAIL_MSG = "Attempt to write event data to file for AnalyticsWorker failed."
    }

    /**
     *  Tracks an App Page View
     */
    fun trackPageView(pageName: String, className: String) {
        Logger.i(AnalyticsModel::class.java, "Tracking page view: $pageName")
        val trackingEvent = PageViewEvent(pageName, className)
        val analyticsUser = buildUser()

        // Track the page view via worker
        trackWithWorker(trackingEvent, analyticsUser, TrackingType.PAGE_VIEW)
    }

    /**
     *  Tracks a generic event
     */
    fun trackGenericEvent(event: GenericEvent) {
        Logger.i(AnalyticsModel::class.java,
                "Tracking ${event.eventName} triggered from ${event.pageName}")
        val analyticsUser = buildUser()

        // Track the event via worker
        trackWithWorker(event, analyticsUser, TrackingType.GENERIC)
    }

    /**
     *  Tracks a Button Click
     */
    fun trackButtonEvent(event: ButtonEvent) {
        Logger.i(AnalyticsModel::class.java,
                "Tracking ${event.description} button click from ${event.pageName}")
        val analyticsUser = buildUser()

        // Track the event via worker
        trackWithWorker(event, analyticsUser, TrackingType.BUTTON)
    }

    /**
     *  Tracks a Marketing Banner Event
     *  (shown, clicked)
     */
    fun trackMarketingBannerEvent(event: MarketingBannerEvent) {
        Logger.i(AnalyticsModel::class.java, "Tracking marketing event for ${event.description}")
        val analyticsUser = buildUser()

        // Track the event via worker
        trackWithWorker(event, analyticsUser, TrackingType.MARKETING_BANNER)
    }

    /**
     *  Tracks a Custom Prompt Event
     *  (shown, clicked)
     */
    fun trackCustomPromptEvent(event: CustomPromptEvent) {
        Logger.i(AnalyticsModel::class.java, "Tracking custom prompt event for ${event.description}")
        val analyticsUser = buildUser()

        // Track the event via worker
        trackWithWorker(event, analyticsUser, TrackingType.CUSTOM_PROMPT)
    }

    /**
     *  Writes the event to disk with the user and type information for the AnalyticsWorker to consume.
     */
    private fun trackWithWorker(event: TrackingEvent, user: AnalyticsUser, type: TrackingType) {

        // Writing and enqueueing run off the caller's thread. The track methods return before the
        // event is on disk.
        applicationScope.launch(Dispatchers.IO) {
            val filePath: String = try {
                writeEventToFile(event, user, type)
            } catch (e: Throwable) {

                // Only write failures are swallowed, and that event is dropped. Any other
                // throwable propagates out of the coroutine.
                when (e) {
                    is IOException, is SecurityException -> {
                        Logger.e(AnalyticsModel::class.java, FILE_WRITE_FAIL_MSG)
                        return@launch
                    }
                    else -> throw e
                }
            }

            // WorkManager Data payloads are size-limited, so only the file path is passed and the
            // worker reads the event from disk.
            val inputData = Data.Builder()
                    .putString("filePath", filePath)
                    .build()
            val workRequest = OneTimeWorkRequest.Builder(AnalyticsWorker::class.java)
                    .setInputData(inputData)
                    .build()

            WorkManager.getInstance(appContext).enqueue(workRequest)
        }
    }

    /**
     *  Throws IOException or SecurityException if file failed to write
     *  @return the absolute path for the file written
     */
    private fun writeEventToFile(event: TrackingEvent, user: AnalyticsUser, type: TrackingType): String {

        // The type is stored by ordinal. Reordering TrackingType changes the meaning of files
        // written but not yet consumed.
        val typeCode = type.ordinal
        val eventJson = gson.toJson(event)
        val eventData = AnalyticsWorker.EventFileData(user, typeCode, eventJson)

        val parentDir = File("${UtilFile.getInternalFilesDir(appContext).canonicalPath}/analytics")
        if (!parentDir.exists()) {
            parentDir.mkdirs()
        }

        // One file per event, named by the current millisecond and a random UUID.
        val filePath = "${parentDir.canonicalPath}/event_${System.currentTimeMillis()}_${UUID.randomUUID()}.json"
        val file = File(filePath)

        // A failure here leaves no file behind, so the cleanup below only covers serialisation and
        // writing.
        file.createNewFile()

        // A partly written file is deleted before rethrowing, so no unusable event file is left in
        // the analytics folder.
        try {
            val fileJson = gson.toJson(eventData)
            file.writeText(fileJson)
        } catch (e: Throwable) {
            UtilFile.delete(file)
            throw e
        }
        return file.absolutePath
    }

    /**
     *  Creates a new AnalyticsUser event.
     */
    private fun buildUser(): AnalyticsUser {
        val domain = serviceProviderContext.getCurrentDomain()

        // User ID
        // For users that have an email in prefs:
        // Hash(email + domain)
        // For all others:
        // Hash(uuid)
        val userId = getUserId(domain)

        // Tracking UUID
        // (generated if it doesn't already exist)
        val trackingUUID = getTrackingUUID()

        // OS Version
        // "Android-11"
        val osVersion = "Android-${Build.VERSION.RELEASE}"

        // Locale
        // "en-us" - lowercased BCP 47 Language Tag - e.g. "{language}-{region}"
        val locale = Locale.getDefault().toLanguageTag().lowercase(Locale.ROOT)

        // userId and trackingUUID both read the same stored UUID, so users without an email or
        // domain get a hash of their trackingUUID as their userId.
        val trackingUser = AnalyticsUser(
                userId,
                domain,
                trackingUUID,
                appContext.getApplicationVersionNumber(),
                appContext.getApplicationDisplayName(),
                Build.BRAND,
                Build.MODEL,
                osVersion,
                locale
        )

        return trackingUser
    }

    /**
     *  User ID
     *  For users that have an email in prefs:
     *  Hash(email + domain)
     *  For all others:
     *  Hash(uuid)
     */
    private fun getUserId(domain: String?): String {
        val preferences = preferenceManager.providerPreferences
        val email = preferences?.registeredEmail
        // A blank domain or a blank email falls back to the per-install UUID. Either way the id
        // stays stable across calls and is never sent unhashed.
        val rawUserId = if (domain.isNullOrBlank() || email.isNullOrBlank()) {
            getTrackingUUID()
        } else {
            email + domain
        }
        return rawUserId.toSha512Hash()
    }

    /**
     *  Tracking UUID
     */
    private fun getTrackingUUID(): String {
        // The first call on a fresh install generates and stores the UUID. Later calls reuse it
        // until preferences are cleared.
        return globalPreferences.getString("trackingUuid", null)
                ?: generateUUID()
    }

    /**
     * Tracking UUID
     * For all installations without an UUID already generated:
     * 4a62bee0-6ed6-4f96-9a87-31911c8f790c (UUID standard form)
     */
    private fun generateUUID(): String {
        val uuid = UUID.randomUUID().toString()
        // apply() writes to disk asynchronously but updates the in-memory map at once, so a read
        // right after returns this same UUID.
        globalPreferences
                .edit()
                .putString("trackingUuid", uuid)
                .apply()
        return uuid
    }
}
