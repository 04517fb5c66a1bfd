/*
 * Declares suspending speed-test calls. Phone-side rates come back as nullable Doubles; gateway
 * tests return a Boolean for starting to poll.
 */
package coop.nisc.android.core.smarthubwifi.server.provider

/**
 * Speed tests: of the phone's own connection (a file downloaded or uploaded until a deadline) and
 * of the gateway (a task the gateway runs).
 */
interface WIFISpeedTestProvider {
    suspend fun getDeviceDownloadRateForFile(currentFileIndex: Int, downloadEndTime: Long): Double?

    suspend fun getDeviceUploadRateForFile(fileSize: Int, uploadEndTime: Long): Double?

    suspend fun startHomeDownloadSpeedPolling(cpeId: String): Boolean

    suspend fun startHomeUploadSpeedPolling(cpeId: String): Boolean
}
