/*
 * Wraps NotificationManagerCompat for the injected context; each notify call first creates the
 * high-importance "primary" channel and then posts.
 */
package coop.nisc.android.core.util

import android.app.Notification
import android.content.Context
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationManagerCompat
import coop.nisc.android.core.R
import javax.inject.Inject

/** Posts the app's system notifications on its "primary" channel, which it creates first. */
class NotificationHelper @Inject constructor(private val context: Context) {

    private val manager: NotificationManagerCompat
        get() = NotificationManagerCompat.from(context)

    /** Shows [notification] under [id]; a later one with the same id replaces it. */
    fun notify(id: Int, notification: Notification) {
        // Creating the channel on every call does not duplicate it, since a channel with an
        // existing id is reused, and NotificationManagerCompat ignores channels below Android 8.
        manager.createNotificationChannel(
            NotificationChannelCompat.Builder(PRIMARY_CHANNEL, NotificationManagerCompat.IMPORTANCE_HIGH)
                .setName(context.getString(R.string.notification_channel_primary))
                .build()
        )
        @Suppress("MissingPermission")
        manager.notify(id, notification)
    }

    companion object {
        const val PRIMARY_CHANNEL = "primary"
    }
}
