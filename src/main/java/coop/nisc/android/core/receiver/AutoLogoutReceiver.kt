package coop.nisc.android.core.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import coop.nisc.android.core.application.NiscMobileApplication

/**
 * Ends the session after the app has been left alone: when the alarm fires, the next screen the
 * user opens logs out. Whether it is on is the user's "auto_logout" setting.
 */
class AutoLogoutReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (autoLogout) {
            NiscMobileApplication.setShouldLogout(true)
        }
    }

    companion object {
        @Volatile
        private var autoLogout = false

        @JvmStatic
        fun setAutoLogout(enabled: Boolean) {
            autoLogout = enabled
        }
    }
}
