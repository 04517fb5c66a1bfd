/*
 * Wraps the platform LocationManager for one-shot fixes. getLocation first cancels any earlier
 * request. It then registers a Request as the listener on every enabled provider except the
 * passive one, on the main looper, and posts that Request's timeout. Whichever comes first, a
 * provider fix or the timeout, goes through deliver, which unregisters everything and clears the
 * shared request field only while the field still points at that Request. The field holds at most
 * one Request at a time, and cancel is how callers stop it.
 */
package coop.nisc.android.core.location

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import coop.nisc.android.core.util.UtilLocation
import coop.nisc.android.core.util.UtilPermission

/**
 * Fetches one current location from the platform's providers. The listener hears exactly once per
 * [getLocation]: the first fix, or after the timeout the best last known location (or null).
 */
class NiscLocationManager {

    interface LocationReceivedListener {
        fun onLocationReceived(location: Location?)
    }

    /**
     * The timeout runs on the main looper, the same thread as the location callbacks, so the
     * request field is only touched from one thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var request: Request? = null

    /** True when location services are on and the app may read the location. */
    fun locationAvailable(activity: Activity?): Boolean =
        UtilLocation.isLocationEnabled(activity) && UtilPermission.hasLocationPermission(activity)

    /** Starts a request, replacing any running one; gives up after [timeoutMillis]. */
    @SuppressLint("MissingPermission")
    fun getLocation(activity: Activity?, listener: LocationReceivedListener, timeoutMillis: Long) {
        // Cancelling first means an earlier listener never hears a late answer once a new request
        // has started.
        cancel(activity)
        val manager = activity?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        // With no location service, location turned off or no permission, the listener gets null
        // at once and no request is stored.
        if (manager == null || !locationAvailable(activity)) {
            listener.onLocationReceived(null)
            return
        }
        val current = Request(manager, listener)
        request = current
        // A minimum time of 0 and a minimum distance of 0 ask for a fix as soon as possible, and
        // the first fix from any provider wins.
        providers(manager).forEach { provider ->
            manager.requestLocationUpdates(provider, 0L, 0f, current, Looper.getMainLooper())
        }
        handler.postDelayed(current.timeout, timeoutMillis)
    }

    /** Stops the running request, if any; its listener hears nothing more. */
    @Suppress("UNUSED_PARAMETER")
    fun cancel(activity: Activity?) {
        request?.stop()
        request = null
    }

    /** The enabled providers; the passive one needs fine location and only repeats other apps' fixes. */
    private fun providers(manager: LocationManager): List<String> =
        manager.getProviders(true).filter { it != LocationManager.PASSIVE_PROVIDER }

    private inner class Request(
        private val manager: LocationManager,
        private val listener: LocationReceivedListener
    ) : LocationListener {

        val timeout = Runnable {
            @SuppressLint("MissingPermission")
            val last = providers(manager)
                .mapNotNull { manager.getLastKnownLocation(it) }
                .maxByOrNull { it.time }
            // Picks the newest last known fix across the providers; e.g. a fix timed 100 and one
            // timed 200 give the second, and no fixes give null.
            deliver(last)
        }

        override fun onLocationChanged(location: Location) {
            deliver(location)
        }

        @Deprecated("Deprecated in Java")
        override fun onStatusChanged(provider: String?, status: Int, extras: android.os.Bundle?) {
        }

        override fun onProviderEnabled(provider: String) {
        }

        override fun onProviderDisabled(provider: String) {
        }

        private fun deliver(location: Location?) {
            stop()
            // An older Request that finishes after a newer one has started must not clear the
            // newer one's slot.
            if (request === this) {
                request = null
            }
            // The updates and the timeout are removed before the listener hears, so a second fix
            // or the timeout cannot deliver again.
            listener.onLocationReceived(location)
        }

        fun stop() {
            handler.removeCallbacks(timeout)
            manager.removeUpdates(this)
        }
    }
}
