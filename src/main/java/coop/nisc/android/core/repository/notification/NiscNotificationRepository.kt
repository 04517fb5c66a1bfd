/*
 * Starts push token registration by enqueuing PushNotificationRegistrationService work, guarded by
 * a flag in the provider preferences.
 */
package coop.nisc.android.core.repository.notification

import android.content.Context
import android.content.Intent
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.service.PushNotificationRegistrationService
import javax.inject.Inject

/** The device's registration for the utility's push notifications. */
class NiscNotificationRepository @Inject constructor(
    private val context: Context,
    private val preferenceManager: PreferenceManager
) {
    /** Asks for the device's push token to be sent, unless it was sent in this session already. */
    fun registerDeviceForNotifications() {
        // A missing flag counts as false. This class only reads the flag and never sets it, so
        // each call enqueues work until the flag turns true.
        if (!preferenceManager.providerPreferences.getBoolean("sentPushTokenToCloudPortal", false)) {
            PushNotificationRegistrationService.enqueueWork(
                context, Intent(context, PushNotificationRegistrationService::class.java)
            )
        }
    }
}
