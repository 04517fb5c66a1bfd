/*
 * Holds outage lists in a map keyed by the domain that ServiceProviderContext reports at call
 * time, so get and store always act on the current utility, while clear empties every domain. All
 * three methods lock this instance.
 */
package coop.nisc.android.core.server.cache

import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.pojo.outage.PowerOutage
import javax.inject.Inject
import javax.inject.Singleton

/** The current outages, one list per utility (domain), kept for the app's life or until cleared. */
@Singleton
class OutagesInMemCache @Inject constructor(
    private val serviceProviderContext: ServiceProviderContext
) {
    private val outages = HashMap<String, List<PowerOutage>>()

    /**
     * Null means nothing has been stored for this domain yet, which is distinct from a stored
     * empty list.
     */
    @Synchronized
    fun getOutages(): List<PowerOutage>? = outages[serviceProviderContext.getCurrentDomain()]

    @Synchronized
    fun storeOutages(powerOutages: List<PowerOutage>) {
        outages[serviceProviderContext.getCurrentDomain()] = powerOutages
    }

    @Synchronized
    fun clear() {
        outages.clear()
    }
}
