/*
 * Loads accounts for the paperless bill screen on the IO dispatcher. It writes their paper bill
 * flags into the account store and then returns the same list.
 */
package coop.nisc.android.core.domain.paperlessbills

import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.database.repository.AccountRepository
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.server.response.DataProviderException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import javax.inject.Inject

class GetAccountsForPaperlessBillScreenRule @Inject constructor(
    private val accountRetrievalModel: AccountRetrievalModel,
    private val accountRepository: AccountRepository,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher
) {
    /**
     * The member's accounts fresh from the server (narrowed to [accountServiceMap] when given), so
     * that each carries its current paper bill setting; the stored accounts keep it too.
     */
    @Throws(DataProviderException::class)
    suspend operator fun invoke(accountServiceMap: AccountServiceMap?): List<Account> = withContext(ioDispatcher) {
        // A null account list from the server becomes an empty one, and updatePrintedBills still
        // runs with it. If getAccounts throws, the also block is skipped and nothing is stored.
        accountRetrievalModel.getAccounts(true, true, false, null, accountServiceMap).accounts.orEmpty()
            .also { accountRepository.updatePrintedBills(it) }
    }
}
