package coop.nisc.android.core.smarthubwifi.server

import java.math.BigDecimal
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton

/** Keeps, per gateway, the last speeds (Mbps) its own download and upload tests measured. */
@Singleton
class WIFISpeedTestManager @Inject constructor() {

    private val homeDownloadSpeeds = ConcurrentHashMap<String, BigDecimal>()
    private val homeUploadSpeeds = ConcurrentHashMap<String, BigDecimal>()

    fun sendHomeDownloadSpeed(cpeId: String, downloadSpeed: BigDecimal) {
        homeDownloadSpeeds[cpeId] = downloadSpeed
    }

    fun sendHomeUploadSpeed(cpeId: String, uploadSpeed: BigDecimal) {
        homeUploadSpeeds[cpeId] = uploadSpeed
    }

    fun clear() {
        homeDownloadSpeeds.clear()
        homeUploadSpeeds.clear()
    }
}
