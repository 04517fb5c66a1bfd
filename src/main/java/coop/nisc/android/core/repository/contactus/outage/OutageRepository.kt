/*
 * Serves the current power outages for every account, preferring the in-memory cache and calling
 * the server only when the cache holds no outages. `refreshCurrent` fetches under the shared
 * file-level mutex and stores the result back into the cache. `clearMemCache` empties the cache,
 * so the next `getCurrent` fetches again.
 */
package coop.nisc.android.core.repository.contactus.outage

import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.pojo.outage.PowerOutage
import coop.nisc.android.core.repository.cab.CabRepository
import coop.nisc.android.core.server.cache.OutagesInMemCache
import coop.nisc.android.core.server.provider.ConvergedContactUsProvider
import coop.nisc.android.core.server.response.DataProviderException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import javax.inject.Inject

class OutageRepository @Inject constructor(
    private val convergedContactUsProvider: ConvergedContactUsProvider,
    private val outageMemCache: OutagesInMemCache,
    private val cabRepo: CabRepository,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
) {

    @Throws(DataProviderException::class)
    suspend fun getCurrent(): List<PowerOutage> = withContext(ioDispatcher) {
        // A null or empty cache both lead to a refresh, so an empty server answer is fetched again
        // on every call.
        outageMemCache.getOutages()?.takeIf { it.isNotEmpty() } ?: refreshCurrent()
    }

    private suspend fun refreshCurrent(): List<PowerOutage> = withContext(ioDispatcher) {
        // Waiting callers do not recheck the cache after getting the lock, so each one still makes
        // its own server call, one after another.
        mutex.withLock {
            val outages = convergedContactUsProvider.getCurrentOutages(getAccountNumbers())
            outageMemCache.storeOutages(outages)
            outages
        }
    }

    fun clearMemCache() {
        outageMemCache.clear()
    }

    /**
     * Strips leading zeros, e.g. "007" becomes "7"; a non-numeric entry throws
     * NumberFormatException out of `getCurrent`.
     */
    private suspend fun getAccountNumbers(): List<String> {
        // The stored account numbers go out as plain decimal strings.
        return cabRepo.getAllAccountNumbers().map { it.toLong().toString() }
    }
}
