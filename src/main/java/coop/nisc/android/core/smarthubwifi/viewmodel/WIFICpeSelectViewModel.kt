/*
 * Loads the subscriber's gateways for a picker screen and publishes the load as events: Started,
 * then Done with the list or Error with a displayable message. The provider call runs on the IO
 * dispatcher, while the events are set from viewModelScope on the main thread. The nested Factory
 * builds the model with the provider taken from the injector.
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
import coop.nisc.android.core.smarthubwifi.pojo.Cpe
import coop.nisc.android.core.smarthubwifi.server.provider.WIFISetupProvider
import coop.nisc.android.core.viewmodel.BackgroundTaskEvent

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The Wi-Fi subscriber's gateways, to pick the one to manage. */
class WIFICpeSelectViewModel(
    private val setupProvider: WIFISetupProvider,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : ViewModel() {

    private val _liveCpes = MutableLiveData<BackgroundTaskEvent<List<Cpe>>>()
    val liveCpes: LiveData<BackgroundTaskEvent<List<Cpe>>> = _liveCpes

    fun loadCpes() {
        viewModelScope.launch {
            _liveCpes.value = BackgroundTaskEvent.Started
            try {
                // A null gateway list becomes an empty one, so the screen gets Done with no rows
                // rather than an error.
                _liveCpes.value = BackgroundTaskEvent.Done(withContext(ioDispatcher) { setupProvider.getSubscribers().cpes.orEmpty() })
            } catch (e: DataProviderException) {
                // Only provider failures are turned into an Error event; any other exception is
                // not caught here.
                _liveCpes.value = BackgroundTaskEvent.Error(e.toDisplayableException(R.string.wifi_manage_devices_error_loading))
            }
        }
    }

    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            WIFICpeSelectViewModel(SmartHubToothpick.getInjector().getInstance(WIFISetupProvider::class.java)) as T
    }
}
