/*
 * Loads the member's accounts for picking and keeps the picked ones. Loading, error and accounts
 * are separate LiveData rather than one LoadableResource. The picks live in a private list, and a
 * copy of it is published on every change.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import coop.nisc.android.core.R
import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountServiceMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

/** The member's accounts to pick for usage (and budget) alerts, and the ones picked. */
class PowerUsageViewModel : ViewModel() {

    val liveLoading = MutableLiveData<Boolean>()

    /** A string resource saying what failed. */
    val liveError = MutableLiveData<Int?>()

    val liveAccounts = MutableLiveData<List<Account>?>()

    val liveSelectedAccounts = MutableLiveData<ArrayList<Account>?>()

    private val selectedAccounts = ArrayList<Account>()

    /** Reads the member's accounts, those of [accountServiceMap] unless it is empty. */
    fun startLoadingAccounts(accountServiceMap: AccountServiceMap) = viewModelScope.launch {
        liveLoading.value = true
        try {
            liveAccounts.value = withContext(Dispatchers.IO) {
                // An empty account service map is replaced by null before being passed as the
                // filter.
                SmartHubToothpick.getInjector().getInstance(AccountRetrievalModel::class.java)
                    .getAccounts(false, false, false, null, accountServiceMap.takeUnless { it.filterIsEmpty() }).accounts
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // On failure the accounts keep their last value and only the message is set.
            liveError.value = R.string.account_error_loading_accounts_generic
        }
        // Reached after success or error, but not on cancellation, which is rethrown above.
        liveLoading.value = false
    }

    fun addSelectedAccount(account: Account) {
        // Picking an account already picked leaves the list as it is but still publishes it.
        if (account !in selectedAccounts) selectedAccounts.add(account)
        // A copy is published, so observers never hold the list this class goes on changing.
        liveSelectedAccounts.value = ArrayList(selectedAccounts)
    }

    fun removeSelectedAccount(account: Account) {
        // Removing an account that was not picked changes nothing but still publishes the list.
        selectedAccounts.remove(account)
        liveSelectedAccounts.value = ArrayList(selectedAccounts)
    }
}
