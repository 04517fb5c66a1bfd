/*
 * Gives one operation on stored prepaid histories: clearing them through the DAO of the database
 * singleton, fetched on each call.
 */
package coop.nisc.android.core.database.repository

import android.content.Context

import coop.nisc.android.core.database.impl.NiscMobileRoomDatabase

import javax.inject.Inject

/** The prepaid histories stored in the current utility's database. */
class PrepaidHistoryRepository @Inject constructor(private val context: Context) {

    fun clear() {
        NiscMobileRoomDatabase.getInstance(context).prepaidHistoryDAO().clear()
    }
}
