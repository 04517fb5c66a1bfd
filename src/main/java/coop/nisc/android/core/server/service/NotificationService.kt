/*
 * Handles only ACTION_GET_NOTIFICATIONS intents. It fetches notifications from the provider, adds
 * them to the repository, records the check time and broadcasts a reload to this app.
 */
package coop.nisc.android.core.server.service

import android.content.Context
import android.content.Intent

import androidx.core.app.JobIntentService

import coop.nisc.android.core.database.repository.NotificationRepository
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.intent.IntentAction
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.provider.NotificationProvider
import coop.nisc.android.core.server.response.DataProviderException

/**
 * Fetches the member's notifications changed since the newest one stored, stores them and tells
 * the open screens to reload their notification count.
 */
class NotificationService : JobIntentService() {

    companion object {
        /**
         * Job id shared by every enqueue of this service; the push registration service uses 3.
         */
        private const val JOB_ID = 2

        @JvmStatic
        fun enqueueWork(context: Context, work: Intent) {
            enqueueWork(context, NotificationService::class.java, JOB_ID, work)
        }
    }

    override fun onHandleWork(intent: Intent) {
        if (intent.action != IntentAction.ACTION_GET_NOTIFICATIONS) return
        val injector = SmartHubToothpick.getInjector()
        try {
            val notifications = injector.getInstance(NotificationProvider::class.java).notifications
            injector.getInstance(NotificationRepository::class.java).add(notifications)
            // The check time, in epoch milliseconds, is written only after the repository add
            // returns.
            injector.getInstance(PreferenceManager::class.java).providerPreferences.edit()
                .putLong("timestampOfLastNotificationCheck", System.currentTimeMillis())
                .apply()
            // setPackage keeps the reload broadcast inside this app.
            sendBroadcast(Intent(IntentAction.ACTION_RELOAD_NOTIFICATIONS).setPackage(packageName))
        } catch (e: DataProviderException) {
            // A provider failure is only logged, so no time is recorded and no reload is sent;
            // other exceptions are not caught here.
            Logger.e(NotificationService::class.java, "Unable to fetch notifications", e)
        }
    }
}
