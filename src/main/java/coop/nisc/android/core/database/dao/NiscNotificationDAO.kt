/*
 * Notifications enter through insertAll, change status through updateStatus, and are listed by
 * getAll. In getAll, "status = :first" gives 1 or 0, and DESC puts the 1s first. A row with a null
 * status gives null there, which DESC sorts after both, and the "status IS NULL" test keeps such
 * rows in the list.
 */
package coop.nisc.android.core.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import coop.nisc.android.core.notification.NiscNotification
import coop.nisc.android.core.notification.NotificationStatus

/** The member's stored notifications. */
@Dao
interface NiscNotificationDAO {

    /** The newest modification time stored (epoch milliseconds); null when there is none. */
    @Query("SELECT MAX(modifiedDate) FROM NiscNotification")
    fun getLatestTimeStamp(): Long?

    @Query("SELECT COUNT(*) FROM NiscNotification WHERE status = :status")
    fun getCount(status: NotificationStatus): Long

    /** Every notification but those in [hidden], those in [first] before the rest, newest first within each. */
    @Query("SELECT * FROM NiscNotification WHERE status IS NULL OR status != :hidden ORDER BY status = :first DESC, createdDate DESC")
    fun getAll(first: NotificationStatus, hidden: NotificationStatus): List<NiscNotification>

    /**
     * An id that matches no row changes nothing.
     */
    @Query("UPDATE NiscNotification SET status = :status WHERE id = :id")
    fun updateStatus(id: String, status: NotificationStatus)

    /**
     * Removes every notification, so getLatestTimeStamp then returns null.
     */
    @Query("DELETE FROM NiscNotification")
    fun deleteAll()

    /**
     * A notification whose key is already stored replaces that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(notifications: List<NiscNotification>)
}
