/*
 * Runs a speed test as one piece of background work. It first starts the gateway's download and
 * upload tests through WIFISpeedTestProvider. It then times the phone in two phases, one
 * downloading files by rising index and one uploading payloads of doubling size, each until its
 * own deadline. Each phase keeps only its best rate, and both go to the output as two-decimal
 * strings beside the gateway id.
 */
package coop.nisc.android.core.smarthubwifi.server

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf

import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.smarthubwifi.server.provider.WIFISpeedTestProvider

import java.math.BigDecimal
import java.math.RoundingMode

/** How long the phone's own download and upload each run, in milliseconds. */
private const val DEVICE_TEST_MS = 2000L

/** The first size of upload, in bytes; each next one is twice as large. */
private const val FIRST_UPLOAD_BYTES = 64 * 1024

/**
 * A speed test: the gateway's own download and upload tests through [WIFISpeedTestProvider] (their
 * speeds go to [WIFISpeedTestManager]), then the phone's own connection, files downloaded and
 * uploaded for [DEVICE_TEST_MS] each (their best speeds are the work's output, in Mbps).
 */
class WIFISpeedTestService(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {

    /**
     * Resolved from the Toothpick injector when the worker is built.
     */
    private val speedTestProvider = SmartHubToothpick.getInjector().getInstance(WIFISpeedTestProvider::class.java)

    override suspend fun doWork(): Result = wifiWorkResult(R.string.wifi_speed_test_error) {
        val cpeId = inputData.getString(CPE_ID_KEY).orEmpty()
        // The gateway's tests are started before the phone's phases begin.
        speedTestProvider.startHomeDownloadSpeedPolling(cpeId)
        speedTestProvider.startHomeUploadSpeedPolling(cpeId)

        var download = 0.0
        // Each phase gets its own 2000 ms window from the moment it starts, so the phone part
        // takes about 4 s plus any call that runs past its deadline.
        val downloadEnd = System.currentTimeMillis() + DEVICE_TEST_MS
        var fileIndex = 0
        while (System.currentTimeMillis() < downloadEnd) {
            // A null rate counts as 0.0, and maxOf keeps the best rate so far. fileIndex advances
            // on every pass, so each pass asks for the next file, each told the same deadline.
            download = maxOf(download, speedTestProvider.getDeviceDownloadRateForFile(fileIndex++, downloadEnd) ?: 0.0)
        }
        var upload = 0.0
        val uploadEnd = System.currentTimeMillis() + DEVICE_TEST_MS
        var fileSize = FIRST_UPLOAD_BYTES
        while (System.currentTimeMillis() < uploadEnd) {
            upload = maxOf(upload, speedTestProvider.getDeviceUploadRateForFile(fileSize, uploadEnd) ?: 0.0)
            // Sizes go 64 KiB, 128 KiB, 256 KiB and so on to 4 MiB, reached after six doublings,
            // and stay there.
            fileSize = (fileSize * 2).coerceAtMost(MAX_UPLOAD_BYTES)
        }
        // The speeds are stored as strings rather than doubles.
        workDataOf(CPE_ID_KEY to cpeId, DEVICE_DOWNLOAD_KEY to mbps(download), DEVICE_UPLOAD_KEY to mbps(upload))
    }

    /**
     * BigDecimal.valueOf uses the double's shortest decimal form, so 12.345 rounds HALF_UP to
     * "12.35" and 0.0 gives "0.00".
     */
    private fun mbps(speed: Double): String = BigDecimal.valueOf(speed).setScale(2, RoundingMode.HALF_UP).toPlainString()

    companion object {
        // Public so whoever observes the work can read the phone's speeds from its output.
        const val DEVICE_DOWNLOAD_KEY = "deviceDownloadSpeed"
        const val DEVICE_UPLOAD_KEY = "deviceUploadSpeed"
        // Caps the doubling upload size at 4 MiB.
        private const val MAX_UPLOAD_BYTES = 4 * 1024 * 1024

        /** The unique work that tests the speeds of gateway [cpeId]. */
        fun workName(cpeId: String) = "${WIFISpeedTestService::class.java.name}:$cpeId"

        fun start(cpeId: String) =
            startWifiWork(workName(cpeId), WIFISpeedTestService::class.java, workDataOf(CPE_ID_KEY to cpeId), polled = false)

        fun cancelWork() = cancelWifiWork(WIFISpeedTestService::class.java)
    }
}
