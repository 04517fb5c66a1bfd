/*
 * Inserts scheduled payments through the DAO of a database obtained from the provider, and runs on
 * the IO dispatcher rather than the caller's context.
 */
package coop.nisc.android.core.domain.payment

import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.dependencyinjection.provider.NiscMobileRoomDatabaseProvider
import coop.nisc.android.core.pojo.payment.ScheduledPayment
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/** Keeps the payments just scheduled in the current utility's database; answers their row ids. */
class StoreScheduledPaymentsRule @Inject constructor(
    private val databaseProvider: NiscMobileRoomDatabaseProvider,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher
) {
    suspend operator fun invoke(scheduledPayments: List<ScheduledPayment>): List<Long> =
        withContext(ioDispatcher) {
            // The provider is called on every invocation, so even an empty list opens the database
            // before nothing is inserted.
            databaseProvider.get().scheduledPaymentDAO().insertAll(scheduledPayments)
        }
}
