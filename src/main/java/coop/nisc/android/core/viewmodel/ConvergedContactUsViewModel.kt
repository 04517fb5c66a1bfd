/*
 * Loads every outage of the given accounts into one LiveData. Loading is set on the calling
 * thread, the provider call runs on Dispatchers.IO inside viewModelScope, and success or error is
 * set back on the main dispatcher.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.outage.OutageContainer
import coop.nisc.android.core.server.provider.ConvergedContactUsProvider

/** The outages of the member's accounts (current, recent and past), as the server tracks them. */
class ConvergedContactUsViewModel : ViewModel() {

    private val provider: ConvergedContactUsProvider
        get() = SmartHubToothpick.getInjector().getInstance(ConvergedContactUsProvider::class.java)

    /**
     * Declared nullable, though this class only ever sets loading, success or error.
     */
    private val _liveAllOutageData = MutableLiveData<LoadableResource<OutageContainer>?>()
    val liveAllOutageData: LiveData<LoadableResource<OutageContainer>?> = _liveAllOutageData

    fun getAllOutages(accounts: ArrayList<Account>) {
        // Set before the launch, so observers see loading at once. When calls overlap, the one
        // that finishes last writes the final value.
        _liveAllOutageData.value = LoadableResource.loading()
        viewModelScope.launch {
            _liveAllOutageData.value = try {
                // provider is read inside withContext, so both the injector lookup and the call
                // run on Dispatchers.IO.
                LoadableResource.success(withContext(Dispatchers.IO) { provider.getAllOutages(accounts) })
            } catch (e: Exception) {
                LoadableResource.error(e)
            }
        }
    }
}
