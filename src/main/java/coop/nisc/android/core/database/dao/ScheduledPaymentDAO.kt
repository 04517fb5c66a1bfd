package coop.nisc.android.core.database.dao

import androidx.room.Dao
import androidx.room.Query

/** The member's scheduled payments stored in the current utility's database. */
@Dao
interface ScheduledPaymentDAO {

    @Query("DELETE FROM ScheduledPayment")
    fun deleteAll()
}
