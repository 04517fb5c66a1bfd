/*
 * Reads an account's summaries, inserts new rows with the default abort strategy, and deletes rows
 * by account number. An empty list in deleteForAccounts matches no row.
 */
package coop.nisc.android.core.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import coop.nisc.android.core.pojo.reading.ConsumerReadMeterSummary

@Dao
interface ConsumerReadMeterSummaryDAO {

    @Query("SELECT * FROM ConsumerReadMeterSummary WHERE accountNumber = :accountNumber")
    fun getForAccount(accountNumber: Long): List<ConsumerReadMeterSummary>

    @Insert
    fun insertAll(summaries: List<ConsumerReadMeterSummary>)

    @Query("DELETE FROM ConsumerReadMeterSummary WHERE accountNumber IN (:accountNumbers)")
    fun deleteForAccounts(accountNumbers: List<Long>)
}
