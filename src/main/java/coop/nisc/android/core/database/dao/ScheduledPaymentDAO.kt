/*
 * Schedules are replaced wholesale: deleteAll, then insertAll. insertAll returns the new row ids
 * in input order, and getByIds takes those ids to read the payments back sorted by paymentDate.
 */
package coop.nisc.android.core.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import coop.nisc.android.core.pojo.payment.ScheduledPayment

/** The member's scheduled payments stored in the current utility's database. */
@Dao
interface ScheduledPaymentDAO {

    @Query("DELETE FROM ScheduledPayment")
    fun deleteAll()

    /**
     * Each returned id is the row id of the payment at the same index.
     */
    @Insert
    fun insertAll(payments: List<ScheduledPayment>): List<Long>

    @Query("SELECT * FROM ScheduledPayment WHERE id IN (:ids) ORDER BY paymentDate")
    fun getByIds(ids: List<Long>): List<ScheduledPayment>
}
