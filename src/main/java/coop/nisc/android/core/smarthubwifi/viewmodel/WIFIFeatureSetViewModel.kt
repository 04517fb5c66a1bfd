/*
 * Loads one gateway's cached feature set and publishes the load through liveFeatureSet as Started,
 * then Done or Error. The provider call runs on the IO dispatcher, and the LiveData is written
 * from viewModelScope on the main thread. Only the latest load counts: loadFeatureSet cancels the
 * previous job before it launches a new one. It returns the new job so callers can wait for it or
 * cancel it.
 */
package coop.nisc.android.core.smarthubwifi.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.smarthubwifi.pojo.CachedDeviceFeatureSetInfo
import coop.nisc.android.core.smarthubwifi.server.provider.WIFISetupProvider
import coop.nisc.android.core.viewmodel.BackgroundTaskEvent

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * What the service last read from one gateway (its connected devices, options and alerts), for
 * the Wi-Fi screens that show or change them.
 */
class WIFIFeatureSetViewModel(
    private val setupProvider: WIFISetupProvider,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : ViewModel() {

    private val _liveFeatureSet = MutableLiveData<BackgroundTaskEvent<CachedDeviceFeatureSetInfo>>()
    val liveFeatureSet: LiveData<BackgroundTaskEvent<CachedDeviceFeatureSetInfo>> = _liveFeatureSet

    private var loadJob: Job? = null

    /** Reads gateway [cpeId]'s feature set; a newer call supersedes an older one. */
    fun loadFeatureSet(cpeId: String): Job {
        // Cancelling the previous job keeps its result from overwriting the newer one. For
        // example, a load for gateway B started while A's is still running leaves only B's Done.
        loadJob?.cancel()
        val job = viewModelScope.launch {
            _liveFeatureSet.value = BackgroundTaskEvent.Started
            try {
                val featureSet = withContext(ioDispatcher) { setupProvider.getCachedDeviceFeatureSet(cpeId) }
                _liveFeatureSet.value = BackgroundTaskEvent.Done(featureSet)
            } catch (e: DataProviderException) {
                // The error event carries the loading-error string for display; a cancelled job
                // throws CancellationException, which this catch does not take.
                _liveFeatureSet.value = BackgroundTaskEvent.Error(e.toDisplayableException(R.string.wifi_manage_devices_error_loading))
            }
        }
        loadJob = job
        return job
    }

    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            WIFIFeatureSetViewModel(SmartHubToothpick.getInjector().getInstance(WIFISetupProvider::class.java)) as T
    }
}
