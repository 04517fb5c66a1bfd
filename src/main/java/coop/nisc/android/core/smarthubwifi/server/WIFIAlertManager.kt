/*
 * Records resolved alerts per gateway in a concurrent map. After each change it posts a copied
 * snapshot to LiveData, so readers and observers never share the mutable sets.
 */
package coop.nisc.android.core.smarthubwifi.server

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Keeps, per gateway, the alerts whose action script has run successfully; the alert screens
 * follow them through [liveResolvedAlerts] (gateway to its resolved alert ids).
 */
@Singleton
class WIFIAlertManager @Inject constructor() {

    /**
     * Gateway id to the set of its resolved alert ids; the sets come from
     * ConcurrentHashMap.newKeySet, so adds from several threads don't conflict.
     */
    private val resolvedAlerts = ConcurrentHashMap<String, MutableSet<String>>()

    private val _liveResolvedAlerts = MutableLiveData<Map<String, Set<String>>>(emptyMap())
    val liveResolvedAlerts: LiveData<Map<String, Set<String>>> = _liveResolvedAlerts

    /** The action script of alert [alertId] of gateway [cpeId] ran: the alert is resolved. */
    fun handleSuccess(cpeId: String, alertId: String) {
        // The gateway's set is created on its first success. A repeated alertId is kept once, and
        // publish still runs.
        resolvedAlerts.getOrPut(cpeId) { ConcurrentHashMap.newKeySet() }.add(alertId)
        publish()
    }

    /** Whether the action script of alert [alertId] of gateway [cpeId] has resolved it. */
    fun isResolved(cpeId: String, alertId: String?): Boolean = resolvedAlerts[cpeId]?.contains(alertId) == true

    /**
     * Forgets every gateway at once; observers then receive an empty map.
     */
    fun clear() {
        resolvedAlerts.clear()
        publish()
    }

    private fun publish() {
        // postValue lets this run from any thread. Each set is copied with toSet, so later adds
        // don't change a map an observer already holds.
        _liveResolvedAlerts.postValue(resolvedAlerts.mapValues { it.value.toSet() })
    }
}
