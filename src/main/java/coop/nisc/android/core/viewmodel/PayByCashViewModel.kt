/*
 * Loads cash payment stores and barcodes from PayByCashProvider on Dispatchers.IO, each into its
 * own LiveData as a LoadableResource. The provider is looked up from the injector at each use.
 * Answers are delivered with postValue because the work runs off the main thread.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.paybycash.NearbyLocation
import coop.nisc.android.core.pojo.paybycash.NearbyLocationRequest
import coop.nisc.android.core.pojo.paybycash.PayByCashBarcode
import coop.nisc.android.core.server.provider.PayByCashProvider
import coop.nisc.android.core.util.UtilMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The stores where a bill can be paid in cash, and the barcodes to show there. */
class PayByCashViewModel : ViewModel() {

    private val provider: PayByCashProvider
        get() = SmartHubToothpick.getInjector().getInstance(PayByCashProvider::class.java)

    private val _storeLocationsLiveData = MutableLiveData<LoadableResource<ArrayList<NearbyLocation>>>()
    private val _barcodesLiveData = MutableLiveData<LoadableResource<ArrayList<PayByCashBarcode>>>()

    /** The stores of the last search that have a position and an address, nearest first. */
    val storeLocationsLiveData: LiveData<LoadableResource<ArrayList<NearbyLocation>>> get() = _storeLocationsLiveData

    val barcodesLiveData: LiveData<LoadableResource<ArrayList<PayByCashBarcode>>> get() = _barcodesLiveData

    /** Searches the stores of [request]; [showLoading] announces the search before its answer. */
    fun getNearbyLocations(request: NearbyLocationRequest, showLoading: Boolean) {
        // Without showLoading the previous list stays shown until the new answer replaces it.
        if (showLoading) {
            _storeLocationsLiveData.value = LoadableResource.loading()
        }
        viewModelScope.launch(Dispatchers.IO) {
            val result = try {
                val stores = UtilMap.getNearbyLocationsThatHaveLatitudeAndLongitude(provider.getNearbyLocations(request))
                // A store without a distance sorts last: distances 2.0, null and 0.5 come out as
                // 0.5, 2.0, then the one without.
                LoadableResource.success(ArrayList(stores.sortedBy { it.distance ?: Double.MAX_VALUE }))
            } catch (e: Exception) {
                LoadableResource.error(e)
            }
            // postValue is needed because this runs on an IO thread, where setting value directly
            // throws.
            _storeLocationsLiveData.postValue(result)
        }
    }

    /** Loads the barcodes of the accounts [accountNumbers]. */
    fun getBarcodes(accountNumbers: List<Long>) {
        // Set on the calling thread before the job starts, so loading always comes before the
        // answer.
        _barcodesLiveData.value = LoadableResource.loading()
        viewModelScope.launch(Dispatchers.IO) {
            val result = try {
                LoadableResource.success(provider.getBarcodes(accountNumbers))
            } catch (e: Exception) {
                LoadableResource.error(e)
            }
            _barcodesLiveData.postValue(result)
        }
    }
}
