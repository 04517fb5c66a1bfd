/*
 * Removes the member's scheduled payments from the Room database the provider currently gives.
 * clear moves the work onto the IO dispatcher, while unsafeClear runs on whatever thread calls it.
 */
package coop.nisc.android.core.repository.payment

import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.dependencyinjection.provider.NiscMobileRoomDatabaseProvider
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/** The member's scheduled payments kept in the current utility's database. */
class PaymentRepository @Inject constructor(
    private val databaseProvider: NiscMobileRoomDatabaseProvider,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher
) {
    /**
     * Suspends until the delete ends, so it may be called from the main thread.
     */
    suspend fun clear() {
        withContext(ioDispatcher) {
            unsafeClear()
        }
    }

    /** Clears on the calling thread, which must not be the main thread. */
    fun unsafeClear() {
        // The database is fetched on every call, so the delete hits the one the provider currently
        // returns.
        databaseProvider.get().scheduledPaymentDAO().deleteAll()
    }
}
