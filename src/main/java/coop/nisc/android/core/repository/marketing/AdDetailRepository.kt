/*
 * Serves marketing ad details from the local database and refreshes them from the server whenever
 * the expiration storage marks the stored copy invalid. Collecting getAdDetailFlow starts a
 * background fetchIfNeeded and streams database rows at the same time. A fetch resolves marketing
 * customers, asks marketingProvider for their ads, replaces the stored rows and sets the validity
 * flag. Calling invalidateStoredAdData or clear resets that flag, so the next collection fetches
 * again.
 */
package coop.nisc.android.core.repository.marketing

import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.database.dao.AdDetailDAO
import coop.nisc.android.core.dependencyinjection.provider.NiscMobileRoomDatabaseProvider
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.marketing.AdAction
import coop.nisc.android.core.pojo.marketing.AdDetailEntity
import coop.nisc.android.core.pojo.marketing.AdDetailResponse
import coop.nisc.android.core.pojo.marketing.AdType
import coop.nisc.android.core.repository.cab.CabRepository
import coop.nisc.android.core.server.provider.MarketingProvider
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class AdDetailRepository @Inject constructor(
    private val marketingProvider: MarketingProvider,
    internal val adDetailExpirationStorage: AdDetailExpirationStorage,
    databaseProvider: NiscMobileRoomDatabaseProvider,
    private val cabRepository: CabRepository,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher
) {
    internal val adDetailDao: AdDetailDAO = databaseProvider.get().adDetailDAO()

    /**
     * The fetch and emitAll share one coroutineScope, so an exception from the fetch cancels the
     * scope and reaches catch below. distinctUntilChanged drops consecutive identical lists.
     */
    fun getAdDetailFlow(): Flow<List<AdDetailEntity>> {
        return flow<List<AdDetailEntity>> {
            coroutineScope {
                // Background fetch
                launch {
                    fetchIfNeeded()
                }
                emitAll(
                    adDetailDao.getAdDetailsFlow().distinctUntilChanged()
                )
            }
        }.catch { e ->
            logExceptionIfNeeded(e)
            emit(listOf()) // Gracefully fall back to an empty list if an exception occurs
        }.flowOn(ioDispatcher)
    }

    fun invalidateStoredAdData() {
        adDetailExpirationStorage.setInvalid()
    }

    // Blocks the calling thread until the stored ad data is cleared.
    fun clearBlocking() {
        runBlocking(ioDispatcher) {
            clear()
        }
    }

    /**
     * Removes the rows before resetting the flag, so the next fetchIfNeeded call refetches.
     */
    suspend fun clear() {
        withContext(ioDispatcher) {
            adDetailDao.clear()
            adDetailExpirationStorage.setInvalid()
        }
    }

    /**
     * The lock covers both the check and the fetch, so concurrent collectors wait rather than
     * fetching twice, and they find the flag already set if the first fetch succeeded.
     */
    internal suspend fun fetchIfNeeded() {
        mutex.withLock {
            if (!haveValidData()) {
                fetchAndStoreAdDetails()
            }
        }
    }

    private fun haveValidData(): Boolean {
        return adDetailExpirationStorage.isValid()
    }

    private suspend fun fetchAndStoreAdDetails() {
        fetchAdDetails().also { storeAdDetails(it) }
    }

    private suspend fun fetchAdDetails(): List<AdDetailResponse> {
        return cabRepository.getMarketingCustomers().let {
            marketingProvider.getAdDetails(it)
        }
    }

    /**
     * Old rows are cleared first; the insert and setValid then run concurrently, and
     * coroutineScope returns only after both finish.
     */
    private suspend fun storeAdDetails(details: List<AdDetailResponse>) = coroutineScope {
        adDetailDao.clear()
        launch {
            adDetailDao.insertAdDetails(details.asDbEntities())
        }
        launch {
            adDetailExpirationStorage.setValid()
        }
    }

    private fun List<AdDetailResponse>.asDbEntities(): List<AdDetailEntity> {
        return flatMap { it.asDbEntities() }
    }

    /**
     * Each resource becomes one row that carries the response's priority, so a response with
     * priority 3 and two resources yields two rows of priority 3. A null resource name takes the
     * response name, or an empty string if both are null.
     */
    private fun AdDetailResponse.asDbEntities(): List<AdDetailEntity> {
        return resources.map {
            AdDetailEntity(
                priority = priority,
                type = it.type ?: AdType.IMAGE,
                imageName = it.imageName.orEmpty(),
                name = it.name ?: name.orEmpty(),
                position = it.position,
                text = it.text.orEmpty(),
                action = it.action ?: AdAction.NOTHING,
                actionData = it.actionData,
                altText = it.altText.orEmpty()
            )
        }
    }

    /**
     * NonCancellable lets the log call run even when the collecting coroutine is already
     * cancelled.
     */
    private suspend fun logExceptionIfNeeded(e: Throwable) {
        withContext(NonCancellable) {
            if (e::class !in exceptionsToIgnoreWhenLogging) {
                Logger.e(
                    AdDetailRepository::class.java,
                    "An unexpected exception occurred retrieving marketing ad details: ",
                    e
                )
            }
        }
    }

    companion object {
        /**
         * This lock lives in the companion object, so all repository instances share it and
         * fetches are serialized across them.
         */
        private val mutex = Mutex()
    }
}
