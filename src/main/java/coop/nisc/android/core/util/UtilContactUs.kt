package coop.nisc.android.core.util

import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.outage.PowerOutage
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation

/** Outage look-ups for the contact-us screens. */
object UtilContactUs {

    /** The first of [outages] reported for [account] at [serviceLocation]; null when there is none. */
    @JvmStatic
    fun findPowerOutageForLocation(account: Account, serviceLocation: ServiceLocation, outages: List<PowerOutage>?): PowerOutage? =
        outages?.firstOrNull { outage ->
            outage.acctNbr == account.summary.id.acctNbr &&
                    outage.serviceLocation == serviceLocation.serviceLocationId.serviceLocation
        }

    /** True when none of [outages] is reported for [account] at [serviceLocation]. */
    @JvmStatic
    fun isNoOutageAtLocation(account: Account, serviceLocation: ServiceLocation, outages: List<PowerOutage>?): Boolean =
        findPowerOutageForLocation(account, serviceLocation, outages) == null
}
