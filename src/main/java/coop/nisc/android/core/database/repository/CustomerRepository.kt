package coop.nisc.android.core.database.repository

import android.content.Context

import coop.nisc.android.core.database.impl.NiscMobileRoomDatabase

import javax.inject.Inject

/** The member's miscellaneous-receivable customers stored in the current utility's database. */
class CustomerRepository @Inject constructor(private val context: Context) {

    fun clear() {
        NiscMobileRoomDatabase.getInstance(context).customerDAO().clear()
    }
}
