package coop.nisc.android.core.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AdditionalUser
import coop.nisc.android.core.server.provider.AccountProvider
import kotlinx.coroutines.CoroutineDispatcher

/** The member's additional users and registered accounts, as the server holds them now. */
class AccountSettingsViewModel(
    private val accountProvider: AccountProvider =
        SmartHubToothpick.injector.getInstance(AccountProvider::class.java),
    private val ioDispatcher: CoroutineDispatcher =
        SmartHubToothpick.injector.getInstance(CoroutineDispatcher::class.java, IoDispatcher::class.java)
) : ViewModel() {

    private val _liveAdditionalUsers = MutableLiveData<LoadableResource<List<AdditionalUser>>>()
    val liveAdditionalUsers: LiveData<LoadableResource<List<AdditionalUser>>> = _liveAdditionalUsers

    private val _liveRegisteredAccounts = MutableLiveData<LoadableResource<List<Account>>>()
    val liveRegisteredAccounts: LiveData<LoadableResource<List<Account>>> = _liveRegisteredAccounts

    fun getAdditionalUsers(email: String?) {
        load(_liveAdditionalUsers) { accountProvider.getAdditionalUsers(email) }
    }

    fun getRegisteredAccounts(email: String?) {
        load(_liveRegisteredAccounts) { accountProvider.getAccountsByEmail(email) }
    }

    private fun <T> load(liveData: MutableLiveData<LoadableResource<T>>, call: () -> T) = load(liveData, ioDispatcher, call)
}
