/*
 * Passes each request on stored notifications to the notification DAO, changing only a missing
 * time stamp into zero. The dao getter asks the provider for the database on every access, so each
 * call reaches whatever database the provider returns at that moment.
 */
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

    /**
     * Counts only the rows whose status is UNREAD.
     */
    fun getUnreadCount(): Long = dao.getCount(NotificationStatus.UNREAD)

    /** The member's notifications, unread first and newest first within each; deleted ones are left out. */
    fun getNotifications(): List<NiscNotification> = dao.getAll(NotificationStatus.UNREAD, NotificationStatus.DELETED)

    /**
     * Writes the status to the notification with this id; marking one DELETED keeps it out of
     * getNotifications.
     */
    fun setStatus(id: String, status: NotificationStatus) = dao.updateStatus(id, status)

    /**
     * Removes every stored notification, whatever its status.
     */
    fun clear() = dao.deleteAll()

    /** Stores [notifications], replacing those with the same id. */
    fun add(notifications: List<NiscNotification>) = dao.insertAll(notifications)
}
