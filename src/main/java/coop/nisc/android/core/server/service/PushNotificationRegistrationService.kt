/*
 * Checks for a Firebase app and a stored email, then blocks for the token and reads the device's
 * ANDROID_ID. It sends both, with the email, to the PushTokenProvider. The sent flag is written
 * only after that call returns.
 */
package coop.nisc.android.core.server.service

import android.content.Context
import android.content.Intent
import android.provider.Settings

import androidx.core.app.JobIntentService

import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging

import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.provider.PushTokenProvider

/**
 * Sends the device's push token to the utility for the signed-in member, after which the provider
 * preference "sentPushTokenToCloudPortal" is set. The token comes from Firebase messaging, which
 * needs an initialized Firebase app: without one (a build with no Firebase configuration) the work
 * logs that and leaves the preference unset, and Home asks again on its next resume.
 */
class PushNotificationRegistrationService : JobIntentService() {

    companion object {
        /**
         * Job id shared by every enqueue of this service; NotificationService uses 2.
         */
        private const val JOB_ID = 3

        @JvmStatic
        fun enqueueWork(context: Context, work: Intent) {
            enqueueWork(context, PushNotificationRegistrationService::class.java, JOB_ID, work)
        }
    }

    override fun onHandleWork(intent: Intent) {
        if (FirebaseApp.getApps(this).isEmpty()) {
            Logger.i(PushNotificationRegistrationService::class.java, "No Firebase app, so no push token to register")
            return
        }
        val preferences = SmartHubToothpick.getInjector().getInstance(PreferenceManager::class.java).providerPreferences
        val email = preferences.getString("email", "")
        // A null or empty email means no member is signed in, so nothing is sent or flagged.
        if (email.isNullOrEmpty()) return
        try {
            // Tasks.await blocks this worker thread until the token task finishes. It throws if
            // called on the main thread, and it throws here when the task fails.
            val token = Tasks.await(FirebaseMessaging.getInstance().token)
            // A null ANDROID_ID is sent as an empty string.
            val deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
            SmartHubToothpick.getInjector().getInstance(PushTokenProvider::class.java)
                .registerPushToken(email, deviceId, token)
            preferences.edit().putBoolean("sentPushTokenToCloudPortal", true).apply()
        } catch (e: Exception) {
            // Every exception is caught, so a failed registration is only logged and the flag
            // stays unset.
            Logger.e(PushNotificationRegistrationService::class.java, "Unable to register the push token", e)
        }
    }
}
