/*
 * Turns addresses into map coordinates and builds a marker for the current location, publishing
 * each result through one-shot live events. Geocoding runs one concurrent lookup per address and
 * drops any address that cannot be resolved. The marker request hands the possibly null location
 * straight to a helper.
 */
package coop.nisc.android.core.viewmodel.fragment

import android.content.Context
import android.location.Geocoder
import android.location.Location
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.model.MarkerOptions
import coop.nisc.android.core.pojo.utility.CoopAddress
import coop.nisc.android.core.util.UtilLocation
import coop.nisc.android.core.util.UtilMap
import coop.nisc.android.core.viewmodel.SingleLiveEvent
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class MapLocationFragmentViewModel : ViewModel() {
    val liveGeocodedAddresses = SingleLiveEvent<List<CoopAddress>>()
    val liveCurrentLocationMarker = SingleLiveEvent<MarkerOptions>()

    fun getGeocodedAddresses(
        geocoder: Geocoder,
        coopAddresses: List<CoopAddress>
    ) {
        viewModelScope.launch {
            coroutineScope {
                // awaitAll returns results in input order; if any lookup throws, the rest are
                // cancelled and nothing is published.
                val geocodedAddresses =
                    coopAddresses.map { address -> async { getAddressFromLocation(geocoder, address) } }.awaitAll()
                // Three inputs with one failed lookup publish a list of two.
                liveGeocodedAddresses.value = geocodedAddresses.filterNotNull()
            }
        }
    }

    private suspend fun getAddressFromLocation(
        geocoder: Geocoder,
        address: CoopAddress
    ): CoopAddress? {
        val addressString =
            "${address.addressLine1}, ${address.city}, ${address.state}"
        val geocodeAddress = UtilLocation.getAddressFromLocation(geocoder, addressString)
        // Writes coordinates into the caller's own address object instead of a copy.
        return geocodeAddress?.let {
            address.latitude = it.latitude
            address.longitude = it.longitude
            address
        }
    }

    fun getCurrentLocationMarker(
        currentLocation: Location?,
        context: Context
    ) {
        viewModelScope.launch {
            val markerOptions = UtilMap.getCurrentLocationMarker(currentLocation, context)
            liveCurrentLocationMarker.value = markerOptions
        }
    }
}
