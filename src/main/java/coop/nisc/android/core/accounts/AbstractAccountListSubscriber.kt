/*
 * Turns a stream of account retrieval results into a simpler callback: the accounts of each result
 * go to accountsReceived, and errors are only logged.
 */
package coop.nisc.android.core.accounts

import coop.nisc.android.core.concurrent.NoOpSubscriber
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountRetrievalResult

/** Hands the accounts of an account retrieval to [accountsReceived]; a failure is logged. */
abstract class AbstractAccountListSubscriber : NoOpSubscriber<AccountRetrievalResult>() {

    protected abstract fun accountsReceived(accounts: ArrayList<Account>)

    override fun onNext(t: AccountRetrievalResult) {
        // A null accounts list becomes an empty one, so subclasses never receive null.
        accountsReceived(t.accounts ?: ArrayList())
    }

    override fun onError(t: Throwable) {
        Logger.e(AbstractAccountListSubscriber::class.java, "Unable to retrieve accounts", t)
    }
}
