/*
 * Stores measured speeds in two concurrent maps, one per direction. After every change it rebuilds
 * a per-gateway map of HomeSpeeds and posts it to LiveData. WIFIPollManager feeds it through the
 * two send methods once a speed task completes, and the clear methods drop data before new tests.
 */
package coop.nisc.android.core.smarthubwifi.server

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import java.math.BigDecimal
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Keeps, per gateway, the last speeds (Mbps) its own download and upload tests measured; the speed
 * test screen follows them through [liveHomeSpeeds].
 */
@Singleton
class WIFISpeedTestManager @Inject constructor() {

    /** A gateway's last measured speeds; null until its test measured one. */
    data class HomeSpeeds(val downloadSpeed: BigDecimal?, val uploadSpeed: BigDecimal?)

    /**
     * Kept apart so one direction's result can be recorded while the other is still pending;
     * publish merges them.
     */
    private val homeDownloadSpeeds = ConcurrentHashMap<String, BigDecimal>()
    private val homeUploadSpeeds = ConcurrentHashMap<String, BigDecimal>()

    private val _liveHomeSpeeds = MutableLiveData<Map<String, HomeSpeeds>>(emptyMap())
    val liveHomeSpeeds: LiveData<Map<String, HomeSpeeds>> = _liveHomeSpeeds

    fun sendHomeDownloadSpeed(cpeId: String, downloadSpeed: BigDecimal) {
        // A new speed replaces the gateway's previous one in that direction.
        homeDownloadSpeeds[cpeId] = downloadSpeed
        publish()
    }

    fun sendHomeUploadSpeed(cpeId: String, uploadSpeed: BigDecimal) {
        homeUploadSpeeds[cpeId] = uploadSpeed
        publish()
    }

    /** Forgets gateway [cpeId]'s speeds, before a new test. */
    fun clear(cpeId: String) {
        homeDownloadSpeeds.remove(cpeId)
        homeUploadSpeeds.remove(cpeId)
        publish()
    }

    /**
     * Drops every gateway's speeds; observers receive an empty map.
     */
    fun clear() {
        homeDownloadSpeeds.clear()
        homeUploadSpeeds.clear()
        publish()
    }

    private fun publish() {
        // The union of both key sets, so a gateway with only one speed so far appears with the
        // other null. For example, download 95.20 alone gives HomeSpeeds(95.20, null).
        val cpeIds = homeDownloadSpeeds.keys + homeUploadSpeeds.keys
        // postValue allows calls from any thread, and a fresh map is built each time so observers
        // hold a snapshot.
        _liveHomeSpeeds.postValue(cpeIds.associateWith { HomeSpeeds(homeDownloadSpeeds[it], homeUploadSpeeds[it]) })
    }
}
