/*
 * Supplies the Room database to injection by calling NiscMobileRoomDatabase.getInstance with the
 * injected Context on each get. Nothing is cached in this class.
 */
package coop.nisc.android.core.dependencyinjection.provider

import android.content.Context
import coop.nisc.android.core.database.impl.NiscMobileRoomDatabase
import javax.inject.Inject
import javax.inject.Provider

/** The Room database of the current utility, opened (or reopened for another utility) on each get. */
class NiscMobileRoomDatabaseProvider @Inject constructor(
    private val context: Context
) : Provider<NiscMobileRoomDatabase> {

    /**
     * StoreScheduledPaymentsRule calls get for each insert rather than keeping the returned
     * database.
     */
    override fun get(): NiscMobileRoomDatabase = NiscMobileRoomDatabase.getInstance(context)
}
