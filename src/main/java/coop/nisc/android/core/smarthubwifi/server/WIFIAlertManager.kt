package coop.nisc.android.core.smarthubwifi.server

import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton

/** Keeps, per gateway, the alerts whose action script has run successfully. */
@Singleton
class WIFIAlertManager @Inject constructor() {

    private val resolvedAlerts = ConcurrentHashMap<String, MutableSet<String>>()

    /** The action script of alert [alertId] of gateway [cpeId] ran: the alert is resolved. */
    fun handleSuccess(cpeId: String, alertId: String) {
        resolvedAlerts.getOrPut(cpeId) { ConcurrentHashMap.newKeySet() }.add(alertId)
    }

    fun clear() {
        resolvedAlerts.clear()
    }
}
