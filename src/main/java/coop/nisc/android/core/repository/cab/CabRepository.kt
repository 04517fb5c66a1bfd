/*
 * Serves account-derived lists on the IO dispatcher, and before each read asks
 * accountRetrievalModel for accounts whenever the local account repository reports empty. Both
 * public reads go through ensureLocalData first, then query accountRepository.
 */
package coop.nisc.android.core.repository.cab

import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.database.repository.AccountRepository
import coop.nisc.android.core.extensions.getMarketingCustomers
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.MarketingCustomer
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import javax.inject.Inject

class CabRepository @Inject constructor(
    private val accountRetrievalModel: AccountRetrievalModel,
    private val accountRepository: AccountRepository,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
) {
    suspend fun getMarketingCustomers(): List<MarketingCustomer> =
        withContext(ioDispatcher) {
            // Must run before the query so that an empty local store triggers a remote fetch
            // first.
            ensureLocalData()

            accountRepository.getAccountCustomerNumbers().getMarketingCustomers()
        }

    suspend fun getAllAccountNumbers(): List<Long> =
        withContext(ioDispatcher) {
            ensureLocalData()

            accountRepository.getAllAccountNumbers()
        }

    private suspend fun ensureLocalData() {
        // The fetch happens only when the store is empty, so a non-empty store is read as it
        // stands.
        if (accountRepository.isEmpty()) {
            refresh()
        }
    }

    private suspend fun refresh(): List<Account> =
        withContext(ioDispatcher) {
            // The three booleans and two nulls are passed positionally to getAccounts.
            val response = accountRetrievalModel.getAccounts(
                true,
                false,
                false,
                null,
                null
            )

            // A null accounts field becomes an empty list, so refresh never returns null.
            response.accounts ?: emptyList()
        }
}
