/*
 * Finds cooperatives near a coordinate and turns a device location into an address for the search
 * screen. getCoops calls the provider on the RxJava io scheduler and delivers loading, success or
 * error states to liveCoopList on the main thread. getGeocodedAddress resolves an address in
 * viewModelScope and posts it to liveGeocodedAddress only when one is found. The two results
 * travel through separate observables, so the screen observes and triggers them independently.
 */
package coop.nisc.android.core.viewmodel

import android.location.Address
import android.location.Geocoder
import android.location.Location

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.utility.CoopDetail
import coop.nisc.android.core.server.provider.CoopDetailProvider
import coop.nisc.android.core.util.UtilLocation

import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.launch

class CoopSearchByLocationViewModel : ViewModel() {

    /**
     * Plain LiveData keeps the latest state, so an observer that attaches again sees the last list
     * or error.
     */
    var liveCoopList: MutableLiveData<LoadableResource<List<CoopDetail>>> = MutableLiveData()
    /**
     * A single live event, so one geocoded address is delivered once, not replayed on resubscribe.
     */
    var liveGeocodedAddress: SingleLiveEvent<Address> = SingleLiveEvent()

    var coopProvider: CoopDetailProvider =
        SmartHubToothpick.getInjector().getInstance(CoopDetailProvider::class.java)

    /**
     * Each call starts a new request, and a later page's states replace the earlier ones in
     * liveCoopList.
     */
    fun getCoops(lat: Double, long: Double, page: Int) {
        Single.fromCallable {
            coopProvider.getCoopDetailsNearLocation(
                lat,
                long,
                page
            )
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : SingleObserver<List<CoopDetail>> {
                // onSubscribe runs on the thread that calls getCoops, not through observeOn.
                // getCoops must therefore be called on the main thread, because setting
                // LiveData.value requires it.
                override fun onSubscribe(disposable: Disposable) {
                    liveCoopList.value = LoadableResource.loading()
                }

                override fun onSuccess(coops: List<CoopDetail>) {
                    liveCoopList.value = LoadableResource.success(coops)
                }

                override fun onError(e: Throwable) {
                    liveCoopList.value = LoadableResource.error(e)
                }
            })
    }

    fun getGeocodedAddress(geocoder: Geocoder, currentLocation: Location) {
        viewModelScope.launch {
            val address =
                UtilLocation.getAddressFromLocationLatLong(
                    geocoder,
                    currentLocation
                )
            // When geocoding finds nothing, no event is posted, so observers simply get no
            // address.
            if (address != null) {
                liveGeocodedAddress.value = address
            }
        }
    }
}
