/*
 * Event holding an outage callback number, whether to store it, and the account and service
 * location it applies to.
 */
package coop.nisc.android.core.event.servicestatus

import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation

class OutageContactSettingsCompletedEvent (val oneTimeCallBackNumber: String="", val storeOneTimeCallback: Boolean=false, val account: Account, val location: ServiceLocation)
