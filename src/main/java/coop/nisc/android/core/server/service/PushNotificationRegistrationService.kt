package coop.nisc.android.core.server.service

import android.content.Context
import android.content.Intent

import androidx.core.app.JobIntentService

import coop.nisc.android.core.log.impl.Logger

/**
 * Registers the device's push token with the utility, after which the provider preference
 * "sentPushTokenToCloudPortal" is set. This build has no push messaging client (and the backend
 * no registration call), so there is no token: the work logs that and leaves the preference unset,
 * and Home asks again on its next resume.
 */
class PushNotificationRegistrationService : JobIntentService() {

    companion object {
        private const val JOB_ID = 3

        @JvmStatic
        fun enqueueWork(context: Context, work: Intent) {
            enqueueWork(context, PushNotificationRegistrationService::class.java, JOB_ID, work)
        }
    }

    override fun onHandleWork(intent: Intent) {
        Logger.i(PushNotificationRegistrationService::class.java, "No push token to register")
    }
}
