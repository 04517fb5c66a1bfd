package coop.nisc.android.core.pojo.utility

import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.pojo.servicelocation.ServiceLocationId
import java.util.Collections
import javax.inject.Inject
import javax.inject.Singleton

/** Which service locations have had their interval usage fetched in this session. */
@Singleton
class UsageFetchManager @Inject constructor() {

    private val fetchedLocations: MutableSet<ServiceLocationId> = Collections.synchronizedSet(HashSet())

    fun setLocationFetched(serviceLocation: ServiceLocation) {
        fetchedLocations.add(serviceLocation.serviceLocationId)
    }

    /** Forgets every fetch, as when the session ends. */
    fun resetUsageFetch() {
        fetchedLocations.clear()
    }
}
