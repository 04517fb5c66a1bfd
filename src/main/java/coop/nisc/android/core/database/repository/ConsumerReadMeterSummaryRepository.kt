/*
 * Reads and replaces the summaries through the DAO looked up on each use. add first deletes the
 * stored rows of every account present in the new list, then inserts the list. An account absent
 * from the list keeps its old rows.
 */
package coop.nisc.android.core.database.repository

import android.content.Context

import coop.nisc.android.core.database.dao.ConsumerReadMeterSummaryDAO
import coop.nisc.android.core.database.impl.NiscMobileRoomDatabase
import coop.nisc.android.core.pojo.reading.ConsumerReadMeterSummary

import javax.inject.Inject

/** The meter readings the member may enter, stored by account in the current utility's database. */
class ConsumerReadMeterSummaryRepository @Inject constructor(private val context: Context) {

    /**
     * Looked up on each use, as in the other repositories.
     */
    private val dao: ConsumerReadMeterSummaryDAO
        get() = NiscMobileRoomDatabase.getInstance(context).consumerReadMeterSummaryDAO()

    /** The stored summaries of account [accountNumber]; none for a null number. */
    fun getConsumerReadSummariesForAccount(accountNumber: Long?): ArrayList<ConsumerReadMeterSummary> =
        accountNumber?.let { ArrayList(dao.getForAccount(it)) } ?: ArrayList()

    /** Stores [summaries] in place of those stored before for their accounts. */
    fun add(summaries: List<ConsumerReadMeterSummary>) {
        // distinct deletes each account once. For summaries of accounts 7, 7 and 9, the rows of 7
        // and 9 are deleted, then all three summaries are inserted. An empty list deletes and
        // inserts nothing.
        dao.deleteForAccounts(summaries.map { it.accountNumber }.distinct())
        // The copies have id reset to 0, so the summaries passed in are left unchanged and the
        // rows are inserted without the keys those summaries carried.
        dao.insertAll(summaries.map { it.copy(id = 0) })
    }
}
