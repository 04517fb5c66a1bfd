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

    @Query("DELETE FROM NiscNotification")
    fun deleteAll()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(notifications: List<NiscNotification>)
}
