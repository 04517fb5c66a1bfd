/*
 * Loads the gateway that the Wi-Fi home screen shows and publishes the load through liveCpeConfig
 * as Started, then Done or Error. readCpeConfig runs on the IO dispatcher. It finds the gateway in
 * the subscriber's list and then, unless the gateway is offline, adds the feature set's alerts,
 * devices and update time. cpeId tracks which gateway is shown and is replaced with the loaded
 * gateway's id, so a later reload stays on that gateway. A newer call cancels the previous job.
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
import coop.nisc.android.core.smarthubwifi.pojo.CpeConfiguration
import coop.nisc.android.core.smarthubwifi.server.provider.WIFISetupProvider
import coop.nisc.android.core.viewmodel.BackgroundTaskEvent

import java.net.HttpURLConnection

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The gateway the Wi-Fi home screen manages: its state from the subscriber's gateways and, while
 * it is online, its alerts and connected devices from the service's cached feature set.
 */
class WIFIManageDevicesViewModel(
    private val setupProvider: WIFISetupProvider,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : ViewModel() {

    private val _liveCpeConfig = MutableLiveData<BackgroundTaskEvent<CpeConfiguration>>()
    val liveCpeConfig: LiveData<BackgroundTaskEvent<CpeConfiguration>> = _liveCpeConfig

    /** The gateway shown: the one asked for, else the subscriber's first once it is loaded. */
    var cpeId: String? = null
        private set

    private var loadJob: Job? = null

    /** Reads gateway [cpeId] (the subscriber's first when null); a newer call supersedes an older one. */
    fun loadCpeConfig(cpeId: String?): Job {
        // Set at once, so cpeId reflects the request even before, or without, a successful load; a
        // null request leaves it null until a gateway is found.
        this.cpeId = cpeId
        loadJob?.cancel()
        val job = viewModelScope.launch {
            _liveCpeConfig.value = BackgroundTaskEvent.Started
            try {
                val configuration = withContext(ioDispatcher) { readCpeConfig(cpeId) }
                // With a null request this fills in the first gateway's id: loadCpeConfig(null) on
                // gateways [A, B] leaves cpeId set to A's id.
                this@WIFIManageDevicesViewModel.cpeId = configuration.cpeId
                _liveCpeConfig.value = BackgroundTaskEvent.Done(configuration)
            } catch (e: DataProviderException) {
                _liveCpeConfig.value = BackgroundTaskEvent.Error(e.toDisplayableException(R.string.wifi_manage_devices_error_loading))
            }
        }
        loadJob = job
        return job
    }

    private fun readCpeConfig(cpeId: String?): CpeConfiguration {
        val cpes = setupProvider.getSubscribers().cpes.orEmpty()
        // A gateway that is not in the list, or an empty list, becomes a not-found provider error,
        // which loadCpeConfig turns into an Error event.
        val cpe = (if (cpeId == null) cpes.firstOrNull() else cpes.firstOrNull { it.cpeId == cpeId })
            ?: throw DataProviderException("No gateway ${cpeId ?: ""} for this subscriber", HttpURLConnection.HTTP_NOT_FOUND)
        val configuration = CpeConfiguration(cpeId = cpe.cpeId, model = cpe.model, status = cpe.status)
        // An offline gateway skips the second request, so its alerts, devices and update time keep
        // whatever CpeConfiguration starts with.
        if (!configuration.isOffline) {
            val featureSet = setupProvider.getCachedDeviceFeatureSet(cpe.cpeId)
            configuration.lastUpdated = featureSet.lastUpdated
            configuration.alerts = featureSet.alerts.orEmpty()
            configuration.connectedDevices = featureSet.connectedDevices.orEmpty()
        }
        return configuration
    }

    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            WIFIManageDevicesViewModel(SmartHubToothpick.getInjector().getInstance(WIFISetupProvider::class.java)) as T
    }
}
