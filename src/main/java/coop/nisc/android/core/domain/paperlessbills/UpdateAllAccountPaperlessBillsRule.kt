/*
 * Saves the customer's printed-bill choice to the user profile, then reloads the accounts for the
 * paperless bill screen, with both steps on the injected IO dispatcher. The reload starts only
 * after setPaperBillChoice returns, so a failure there stops the reload.
 */
package coop.nisc.android.core.domain.paperlessbills

import android.content.SharedPreferences
import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.server.provider.UserProfileProvider
import coop.nisc.android.core.server.response.DataProviderException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import javax.inject.Inject

class UpdateAllAccountPaperlessBillsRule @Inject constructor(
    private val getAccountsForPaperlessBillScreenRule: GetAccountsForPaperlessBillScreenRule,
    private val userProfileProvider: UserProfileProvider,
    private val preferences: SharedPreferences,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher
) {
    /**
     * A DataProviderException from either step reaches the caller unchanged.
     */
    @Throws(DataProviderException::class)
    suspend operator fun invoke(
        isPrintedBillOn: Boolean?,
        accountServiceMap: AccountServiceMap?
    ): List<Account> = withContext(ioDispatcher) {
        // Set paperless bills for customer in user profile
        val userName = preferences.getString("user", "")
        // The user name comes from the "user" preference, with an empty default when it is unset.
        userProfileProvider.setPaperBillChoice(userName, isPrintedBillOn)

        // Reload accounts for the paperless bill screen
        getAccountsForPaperlessBillScreenRule(accountServiceMap)
    }
}
