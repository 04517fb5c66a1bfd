/*
 * Checks and opens the device's location settings, and turns a place name or coordinates into an
 * address with Geocoder. Both look-ups work the same way: switch to Dispatchers.IO, suspend, then
 * resume with the first address or null. On API 33 and later they use the listener API, and on
 * older releases the blocking call. Each asks for at most one result, so the first element is the
 * only candidate. Callers get null for no match, for a listener error, or, in the coordinate
 * look-up, for a null location.
 */
package coop.nisc.android.core.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.provider.Settings
import androidx.core.location.LocationManagerCompat
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object UtilLocation {

    /** True when the device's location services are on. */
    @JvmStatic
    fun isLocationEnabled(context: Context?): Boolean {
        // A null context, or a service that is not a LocationManager, gives false through the safe
        // cast.
        val manager = context?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return false
        // LocationManagerCompat also answers on releases where LocationManager has no
        // isLocationEnabled of its own.
        return LocationManagerCompat.isLocationEnabled(manager)
    }

    /** Opens the system's location settings so the member can turn location on. */
    @JvmStatic
    fun promptLocationSetting(activity: Activity) {
        // Nothing here reports the member's choice back, so the location state must be read again
        // with isLocationEnabled afterwards.
        activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }

    /**
     * Suspends until the geocoder answers and yields the first of at most one match, or null when
     * nothing matches or the lookup reports an error.
     */
    suspend fun getAddressFromLocation(
        geocoder: Geocoder,
        location: String,
    ): Address? = withContext(Dispatchers.IO) {
        // Each branch resumes the continuation exactly once; on API 33+ that happens from the
        // listener callback instead of inline.
        suspendCoroutine { continuation ->
            if (android.os.Build.VERSION.SDK_INT >= 33) {
                // This call returns at once, and the coroutine stays suspended until one of the
                // listener methods runs.
                geocoder.getFromLocationName(
                    location,
                    1,
                    object : Geocoder.GeocodeListener {
                        override fun onGeocode(
                            addresses: List<Address?>,
                        ) {
                            // An empty list gives null, so no match and an error look the same to
                            // the caller.
                            continuation.resume(addresses.firstOrNull())
                        }

                        override fun onError(
                            errorMessage: String?,
                        ) {
                            // this will continue without an address.
                            continuation.resume(null)

                            // Resume comes first, so the caller continues without an address
                            // whatever the default handler does.
                            super.onError(errorMessage)
                        }
                    },
                )
            } else {
                // older SDKs: synchronous lookup
                val addresses: MutableList<Address?>? = geocoder.getFromLocationName(location, 1)
                // This blocking call is why the work runs on Dispatchers.IO; an IOException from
                // it is not caught here and reaches the caller.
                val address: Address? = addresses?.firstOrNull()
                continuation.resume(address)
            }
        }
    }

    /**
     * Reverse look-up of the address at the location's latitude and longitude. It uses the same
     * API split and the same null results as the place-name look-up.
     */
    suspend fun getAddressFromLocationLatLong(
        geocoder: Geocoder,
        currentLocation: Location?,
    ): Address? = withContext(Dispatchers.IO) {
        // A null location resumes with null without calling the geocoder.
        suspendCoroutine { continuation ->
            currentLocation?.let { loc ->
                if (android.os.Build.VERSION.SDK_INT >= 33) {
                    // The call returns at once; results arrive only through the listener below.
                    geocoder.getFromLocation(
                        loc.latitude,
                        loc.longitude,
                        1,
                        object : Geocoder.GeocodeListener {
                            override fun onGeocode(
                                addresses: List<Address?>,
                            ) {
                                continuation.resume(addresses.firstOrNull())
                            }

                            override fun onError(
                                errorMessage: String?,
                            ) {
                                // this will continue without an address.
                                continuation.resume(null)

                                super.onError(errorMessage)
                            }
                        },
                    )
                } else {
                    // As in the place-name look-up, this call blocks on the IO dispatcher and its
                    // exceptions are not caught here.
                    val addressesOld: MutableList<Address?>? =
                        geocoder.getFromLocation(loc.latitude, loc.longitude, 1)

                    val addressOld: Address? =
                        addressesOld?.firstOrNull()

                    // Resuming inline, before suspendCoroutine returns, is allowed and simply
                    // makes the result immediate.
                    continuation.resume(addressOld)
                }
            } ?: continuation.resume(null)
        }
    }
}
