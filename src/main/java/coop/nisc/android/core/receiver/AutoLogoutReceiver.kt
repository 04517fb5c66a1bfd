/*
 * Turns a stay in the background into a logout request. A screen leaving the foreground calls
 * scheduleAlarm, which sets one broadcast alarm, and a returning screen calls cancelAlarm. If the
 * alarm fires, onReceive raises the application's shouldLogout flag, but only when setAutoLogout
 * last stored true.
 */
package coop.nisc.android.core.receiver

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import coop.nisc.android.core.application.NiscMobileApplication

/**
 * Ends the session after the app has been left alone: when the alarm fires, the next screen the
 * user opens logs out. Whether it is on is the user's "auto_logout" setting. A screen going to the
 * background sets the alarm ([scheduleAlarm]) and a screen coming back cancels it ([cancelAlarm]).
 */
class AutoLogoutReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // The flag is read when the alarm fires, not when it was set, so turning the setting off
        // in between prevents the logout.
        if (autoLogout) {
            NiscMobileApplication.setShouldLogout(true)
        }
    }

    companion object {
        /** How long the app may stay in the background before the session ends. */
        private const val TIMEOUT_MS = 15 * 60 * 1000L

        /**
         * Kept only in memory, so it is false in each new process until setAutoLogout runs;
         * volatile so onReceive sees a write made on another thread.
         */
        @Volatile
        private var autoLogout = false

        @JvmStatic
        fun setAutoLogout(enabled: Boolean) {
            autoLogout = enabled
        }

        @JvmStatic
        fun scheduleAlarm(context: Context) {
            // The wait counts time asleep, but ELAPSED_REALTIME does not wake the device. Example:
            // scheduled at elapsed 1,000,000 ms, it is due at 1,900,000 ms.
            alarmManager(context).set(
                AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + TIMEOUT_MS,
                pendingIntent(context)
            )
        }

        @JvmStatic
        fun cancelAlarm(context: Context) {
            alarmManager(context).cancel(pendingIntent(context))
        }

        private fun alarmManager(context: Context) = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        /**
         * Request code 0 and the same explicit intent give an equal PendingIntent on every call,
         * so a new alarm replaces the old one and cancel finds it.
         */
        private fun pendingIntent(context: Context): PendingIntent = PendingIntent.getBroadcast(
            context, 0, Intent(context, AutoLogoutReceiver::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }
}
