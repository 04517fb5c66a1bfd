package coop.nisc.android.core.database.repository

import coop.nisc.android.core.database.dao.NiscNotificationDAO
import coop.nisc.android.core.dependencyinjection.provider.NiscMobileRoomDatabaseProvider
import coop.nisc.android.core.notification.NiscNotification
import coop.nisc.android.core.notification.NotificationStatus
import javax.inject.Inject

/** The notifications stored in the current utility's database; the calls block. */
class NotificationRepository @Inject constructor(
    private val databaseProvider: NiscMobileRoomDatabaseProvider
) {
    private val dao: NiscNotificationDAO
        get() = databaseProvider.get().niscNotificationDAO()

    /** The newest modification time of a stored notification, or 0 when none is stored. */
    fun getLatestTimeStamp(): Long = dao.getLatestTimeStamp() ?: 0L

    fun getUnreadCount(): Long = dao.getCount(NotificationStatus.UNREAD)

    fun clear() = dao.deleteAll()

    /** Stores [notifications], replacing those with the same id. */
    fun add(notifications: List<NiscNotification>) = dao.insertAll(notifications)
}
