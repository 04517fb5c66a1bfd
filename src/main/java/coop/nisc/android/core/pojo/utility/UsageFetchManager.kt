/*
 * Hands usage fetches to two background work services through intents. As a singleton, it also
 * keeps the set of service locations already fetched. Only setLocationFetched fills that set and
 * only isLocationFetched reads it. The start methods neither read nor change it, so the caller
 * decides when a location counts as fetched.
 */
package coop.nisc.android.core.pojo.utility

import android.content.Context
import android.content.Intent
import coop.nisc.android.core.intent.IntentAction
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.pojo.servicelocation.ServiceLocationId
import coop.nisc.android.core.server.service.TouUsageFetchService
import coop.nisc.android.core.server.service.UsageFetchService
import java.util.Collections
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Starts the usage fetches (interval readings, then time-of-use readings and net meters) and
 * records which service locations have had their interval usage fetched in this session.
 */
@Singleton
class UsageFetchManager @Inject constructor(private val context: Context) {

    /**
     * Wrapped with synchronizedSet so that single add, contains and clear calls from different
     * threads do not corrupt the set. Locations with equal ids count as one.
     */
    private val fetchedLocations: MutableSet<ServiceLocationId> = Collections.synchronizedSet(HashSet())

    fun setLocationFetched(serviceLocation: ServiceLocation) {
        // Adding the same location twice changes nothing, because the set holds each id once.
        fetchedLocations.add(serviceLocation.serviceLocationId)
    }

    fun isLocationFetched(serviceLocation: ServiceLocation): Boolean =
        fetchedLocations.contains(serviceLocation.serviceLocationId)

    /** Fetches [serviceLocation]'s interval readings in the background, then its time-of-use readings. */
    fun startUsageFetch(serviceLocation: ServiceLocation, forceRefresh: Boolean) {
        // The extra keys must match the keys UsageFetchService reads; renaming one on only one
        // side loses that value.
        val intent = Intent(IntentAction.ACTION_START_USAGE_FETCH)
            .putExtra("coop.nisc.android.core.ServiceLocation", serviceLocation)
            .putExtra("coop.nisc.android.core.ForceRefresh", forceRefresh)
        UsageFetchService.enqueueWork(context, intent)
    }

    /** Fetches the locations' time-of-use readings in the background, then the member's net meters. */
    fun startTouUsageFetch(serviceLocations: ArrayList<ServiceLocation>, forceRefresh: Boolean) {
        // Unlike startUsageFetch, this intent sets no action. The list goes as a parcelable
        // ArrayList extra, which requires ServiceLocation to be Parcelable.
        val intent = Intent()
            .putParcelableArrayListExtra("serviceLocations", serviceLocations)
            .putExtra("coop.nisc.android.core.ForceRefresh", forceRefresh)
        TouUsageFetchService.enqueueWork(context, intent)
    }

    /** Forgets every fetch, as when the session ends. */
    fun resetUsageFetch() {
        // Clears only the record of fetches; it does not cancel work already enqueued.
        fetchedLocations.clear()
    }
}
