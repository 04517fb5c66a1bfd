package coop.nisc.android.core.server.provider

import coop.nisc.android.core.dependencyinjection.provider.NiscMobileRoomDatabaseProvider
import javax.inject.Inject

/** The interval readings kept in the database of the current utility. */
class DatabaseIntervalReadingProvider @Inject constructor(
    private val databaseProvider: NiscMobileRoomDatabaseProvider
) {
    /** Drops every stored reading, on the calling thread. */
    fun deleteAllReadingsBlocking() = databaseProvider.get().intervalReadingDAO().deleteAll()
}
