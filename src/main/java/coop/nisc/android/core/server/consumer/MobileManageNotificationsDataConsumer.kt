/*
 * Decodes the notification-settings body as UTF-8 with the injected Gson and closes the stream
 * once it has been read.
 */
package coop.nisc.android.core.server.consumer

import com.google.gson.Gson
import coop.nisc.android.core.pojo.messenger.notification.MobileManageNotificationsData
import java.io.InputStream
import java.io.InputStreamReader
import javax.inject.Inject

/** Reads the member's notification settings; a null body reads as empty settings. */
class MobileManageNotificationsDataConsumer @Inject constructor(private val gson: Gson) {

    /**
     * Gson gives null for an empty body or the literal null. Both become a default-constructed
     * object, so callers never receive null.
     */
    fun getMobileMessengerData(stream: InputStream): MobileManageNotificationsData =
        InputStreamReader(stream, Charsets.UTF_8).use { gson.fromJson(it, MobileManageNotificationsData::class.java) }
            ?: MobileManageNotificationsData()
}
