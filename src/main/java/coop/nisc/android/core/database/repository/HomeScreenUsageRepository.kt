package coop.nisc.android.core.database.repository

import coop.nisc.android.core.pojo.usage.HomeScreenUsage

import java.util.concurrent.ConcurrentHashMap

import javax.inject.Inject
import javax.inject.Singleton

/**
 * The home screen's usage figures of the session, by account and service location. The home
 * dashboard that reads them is not built yet; ending a session clears them.
 */
@Singleton
class HomeScreenUsageRepository @Inject constructor() {

    private val usages = ConcurrentHashMap<String, HomeScreenUsage>()

    fun clear() {
        usages.clear()
    }
}
