/*
 * Loads prepaid accounts and their histories on Dispatchers.IO. The accounts use three plain
 * LiveData (loading flag, error message, list), while the histories use one LoadableResource
 * stream. The injector is taken once, and the providers are looked up from it at each call.
 * Answers are delivered with postValue because the work runs off the main thread.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import coop.nisc.android.core.R
import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.pojo.prepaid.PrepaidHistory
import coop.nisc.android.core.server.provider.PrepaidProvider
import coop.nisc.android.core.util.UtilAccount

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The member's prepaid accounts, read again from the server (their balances change with each
 * credit), and their prepaid histories.
 */
class PrepaidViewModel : ViewModel() {

    private val injector = SmartHubToothpick.getInjector()

    private val _liveLoadingAccounts = MutableLiveData<Boolean>()
    private val _liveErrorAccounts = MutableLiveData<Int>()
    private val _livePrepaidAccounts = MutableLiveData<List<Account>>()
    private val _livePrepaidHistory = MutableLiveData<LoadableResource<ArrayList<PrepaidHistory>>>()

    /** True while the accounts load. */
    val liveLoadingAccounts: LiveData<Boolean> get() = _liveLoadingAccounts

    /** The message (a string resource) of a failed account load. */
    val liveErrorAccounts: LiveData<Int> get() = _liveErrorAccounts

    /** The prepaid accounts of the last [getPrepaidAccounts]. */
    val livePrepaidAccounts: LiveData<List<Account>> get() = _livePrepaidAccounts

    /** The histories of the last [getPrepaidHistory]. */
    val livePrepaidHistory: LiveData<LoadableResource<ArrayList<PrepaidHistory>>> get() = _livePrepaidHistory

    /** Loads the prepaid accounts among those of [accountServiceMap] (all the member's when null). */
    fun getPrepaidAccounts(accountServiceMap: AccountServiceMap?) {
        // Set on the calling thread before the job starts, so the flag is raised before any
        // answer.
        _liveLoadingAccounts.value = true
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val accounts = injector.getInstance(AccountRetrievalModel::class.java)
                    .getAccounts(true, false, false, null, accountServiceMap).accounts.orEmpty()
                // A null account list becomes empty before UtilAccount picks from it.
                _livePrepaidAccounts.postValue(UtilAccount.getPrepaidAccounts(accounts))
            } catch (e: Exception) {
                Logger.e(PrepaidViewModel::class.java, e.message, e)
                // On failure the error is logged and a message posted; the account list keeps its
                // previous value.
                _liveErrorAccounts.postValue(R.string.bill_pay_text_prepaid_accounts_load_error)
            }
            // Posted after either outcome, so the loading flag clears once the request ends.
            _liveLoadingAccounts.postValue(false)
        }
    }

    /** Loads the histories of [accounts]; the server is asked each time, so [forceRefresh] changes nothing. */
    fun getPrepaidHistory(@Suppress("UNUSED_PARAMETER") forceRefresh: Boolean, accounts: ArrayList<Account>) {
        // Set on the calling thread before the job starts, so loading always comes before the
        // answer.
        _livePrepaidHistory.value = LoadableResource.loading()
        viewModelScope.launch(Dispatchers.IO) {
            val result = try {
                // Accounts without a number are skipped: three accounts with one missing send two
                // numbers in a single request.
                LoadableResource.success(injector.getInstance(PrepaidProvider::class.java)
                    .getPrepaidHistory(accounts.mapNotNull { it.summary.id.acctNbr }))
            } catch (e: Exception) {
                LoadableResource.error(e)
            }
            _livePrepaidHistory.postValue(result)
        }
    }
}
