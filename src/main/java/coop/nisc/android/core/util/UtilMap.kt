/*
 * Helpers for map screens that keep only coop addresses and nearby locations with usable
 * coordinates and an address line, fit a GoogleMap camera around marker options, build a marker
 * for the device's current location, and build a navigation intent. Both list filters share the
 * same latitude and longitude checks. getCurrentLocationMarker is a suspend function and runs its
 * geocoding on the IO dispatcher.
 */
package coop.nisc.android.core.util

import android.content.Context
import android.content.Intent
import android.location.Geocoder
import android.location.Location
import android.net.Uri
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.paybycash.NearbyLocation
import coop.nisc.android.core.pojo.utility.CoopAddress
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UtilMap {
    companion object {
        /**
         * Every marker position goes into one LatLngBounds, and the camera animates to it with 100
         * pixels of padding on each side.
         */
        fun updateCameraBounds(
            map: GoogleMap,
            markers: List<MarkerOptions>,
        ) {
            val builder = LatLngBounds.Builder()
            var hasMarkers = false
            // map is used only for its side effect, and hasMarkers turns true as soon as one
            // position is included.
            markers.map { marker -> builder.include(marker.position); hasMarkers = true }
            // LatLngBounds.Builder.build throws when no point was included, so an empty list falls
            // back to a view of the continental US.
            if (hasMarkers.not()) {
                builder.include(LatLng(49.3457868, -124.7844079)) // northwest corner of continental US
                builder.include(LatLng(24.7433195, -66.9513812)) // south east corner of continental US
            }
            val bounds = builder.build()
            val padding = 100
            val cu = CameraUpdateFactory.newLatLngBounds(bounds, padding)
            map.animateCamera(cu)
        }

        /**
         * Returns a new list in input order, and it is empty when the input is null or empty.
         */
        fun getCoopAddressesThatHaveLatitudeAndLongitude(coopAddresses: List<CoopAddress>?): List<CoopAddress> {
            val validAddresses: MutableList<CoopAddress> = ArrayList();
            if (coopAddresses != null && coopAddresses.isNotEmpty()) {
                for (coopAddress: CoopAddress in coopAddresses) {
                    // requires a valid latitude and longitude as well as
                    // an address line 1
                    if (isValidLatitude(coopAddress.latitude)
                        && isValidLongitude(coopAddress.longitude)
                        && !UtilString.isNullOrEmpty(coopAddress.addressLine1)
                    ) {
                        validAddresses.add(coopAddress)
                    }
                }
            }
            return validAddresses
        }

        /**
         * Applies the same three checks as the coop address filter.
         */
        fun getNearbyLocationsThatHaveLatitudeAndLongitude(nearbyLocations: List<NearbyLocation>?): List<NearbyLocation> {
            val validLocations: MutableList<NearbyLocation> = ArrayList();
            if (nearbyLocations != null && nearbyLocations.isNotEmpty()) {
                for (nearbyLocation: NearbyLocation in nearbyLocations) {
                    // requires a valid latitude and longitude as well as
                    // an address line 1
                    if (isValidLatitude(nearbyLocation.latitude)
                        && isValidLongitude(nearbyLocation.longitude)
                        && !UtilString.isNullOrEmpty(nearbyLocation.addressLine1)
                    ) {
                        validLocations.add(nearbyLocation)
                    }
                }
            }
            return validLocations
        }

        /**
         * Accepts -45.0 and 90.0 but rejects 90.5. Exactly 0.0 is treated as missing, and NaN
         * fails the range test.
         */
        fun isValidLatitude(latitude: Double?): Boolean {
            return (latitude != null
                    && abs(latitude) <= 90
                    && latitude != 0.0)
        }

        /**
         * Same rule on the ±180 range, so 0.0 is rejected and -180.0 is accepted.
         */
        fun isValidLongitude(longitude: Double?): Boolean {
            return (longitude != null
                    && abs(longitude) <= 180
                    && longitude != 0.0)
        }

        /**
         * Returns null when currentLocation is null. Otherwise it returns a marker even if
         * geocoding yields nothing, in which case the snippet is empty.
         */
        suspend fun getCurrentLocationMarker(
            currentLocation: Location?,
            context: Context,
        ): MarkerOptions? = withContext(Dispatchers.IO) {
            currentLocation?.let { location ->
                val markerTitle = StringBuilder()
                val addressGeocoder = Geocoder(context)
                val locationAddress =
                    UtilLocation.getAddressFromLocationLatLong(addressGeocoder, location)

                locationAddress?.let { address ->
                    if (!address.locality.isNullOrEmpty()) {
                        markerTitle.append(address.locality)

                        if (!address.adminArea.isNullOrEmpty()) {
                            markerTitle.append(", ").append(address.adminArea)
                        }
                    }
                }

                // The anchor (0, 1) puts the icon's bottom-left corner at the location.
                MarkerOptions()
                    .anchor(0f, 1f)
                    .icon(
                        BitmapDescriptorFactory.fromResource(
                            R.drawable.marker_blue,
                        )
                    )
                    .title(context.getString(R.string.map_dialog_options_current_location))
                    .snippet(markerTitle.toString())
                    .position(LatLng(location.latitude, location.longitude))
            }
        }


        /**
         * The URI asks Google Maps for navigation to the coordinates. Because the package is
         * fixed, starting this intent without that app installed raises ActivityNotFoundException.
         */
        fun getGoogleMapsIntent(latLng: LatLng): Intent {
            val gmmIntentUri =
                Uri.parse("google.navigation:q=${latLng.latitude},${latLng.longitude}")
            return Intent(Intent.ACTION_VIEW, gmmIntentUri).setPackage("com.google.android.apps.maps")
        }

    }
}
