/*
 * Holds usage figures in a ConcurrentHashMap only; nothing is written to the database, so the
 * figures last only as long as the process. put overwrites the figure stored under the same three
 * values, and get returns null for a combination never stored.
 */
package coop.nisc.android.core.database.repository

import coop.nisc.android.core.pojo.usage.HomeScreenUsage

import java.util.concurrent.ConcurrentHashMap

import javax.inject.Inject
import javax.inject.Singleton

/**
 * The home screen's usage figures of the session, by account, service location and industry. The
 * home dashboard reads them before asking the server again; ending a session clears them.
 */
@Singleton
class HomeScreenUsageRepository @Inject constructor() {

    /**
     * Keyed by the string that key() builds from the three values.
     */
    private val usages = ConcurrentHashMap<String, HomeScreenUsage>()

    fun get(accountId: String, serviceLocation: String, industry: String): HomeScreenUsage? =
        usages[key(accountId, serviceLocation, industry)]

    fun put(accountId: String, serviceLocation: String, industry: String, usage: HomeScreenUsage) {
        usages[key(accountId, serviceLocation, industry)] = usage
    }

    fun clear() {
        usages.clear()
    }

    /**
     * Joins the values with slashes; for example, account "12", location "A" and industry "E" give
     * "12/A/E".
     */
    private fun key(accountId: String, serviceLocation: String, industry: String) = "$accountId/$serviceLocation/$industry"
}
