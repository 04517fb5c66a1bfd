/*
 * Keeps one LiveData per document list, keyed "company" or "customer/account", and reuses it while
 * the ViewModel lives. Unless forceRefresh is set, load returns the stored LiveData as it is.
 * Otherwise it sets loading, fetches on Dispatchers.IO in viewModelScope and sets success or error
 * on that same LiveData, so observers from an earlier call also receive the new list.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.VaultDocument
import coop.nisc.android.core.server.provider.DocVaultProvider

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The vault's documents: the utility's or one account's. A list once loaded is kept for the
 * screen (across its recreation) unless a refresh is asked for.
 */
class DocVaultViewModel : ViewModel() {
    private val docVaultProvider =
        SmartHubToothpick.getInjector().getInstance(DocVaultProvider::class.java)

    /**
     * An entry is added on first request and never removed, so a key keeps the same LiveData for
     * the ViewModel's life. Customer 12 with account 3 uses the key "12/3".
     */
    private val loaded = HashMap<String, MutableLiveData<LoadableResource<ArrayList<VaultDocument>>>>()

    fun getCompanyDocuments(forceRefresh: Boolean): LiveData<LoadableResource<ArrayList<VaultDocument>>> =
        load("company", forceRefresh) { docVaultProvider.getCompanyDocuments() }

    fun getAccountDocuments(customerNumber: String, accountNumber: String, forceRefresh: Boolean):
            LiveData<LoadableResource<ArrayList<VaultDocument>>> =
        load("$customerNumber/$accountNumber", forceRefresh) {
            docVaultProvider.getAccountDocuments(customerNumber, accountNumber)
        }

    private fun load(key: String, forceRefresh: Boolean, documents: () -> ArrayList<VaultDocument>):
            LiveData<LoadableResource<ArrayList<VaultDocument>>> {
        // A stored entry is returned as it stands, even when its last load failed or is still
        // running. Only forceRefresh starts a new fetch.
        loaded[key]?.takeIf { !forceRefresh }?.let { return it }
        // On a refresh getOrPut returns the existing LiveData, so observers already attached see
        // loading and then the new result.
        val live = loaded.getOrPut(key) { MutableLiveData() }
        live.value = LoadableResource.loading()
        viewModelScope.launch {
            live.value = try {
                LoadableResource.success(withContext(Dispatchers.IO) { documents() })
            } catch (e: Exception) {
                LoadableResource.error(e)
            }
        }
        return live
    }
}
