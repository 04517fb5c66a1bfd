/*
 * Pauses or resumes one device as background work. start stores the gateway id, MAC address and
 * pause flag in the work input. doWork sends them through the provider on the IO dispatcher and
 * returns pollData tagged PollAction.PAUSE, built from the response's task info.
 */
package coop.nisc.android.core.smarthubwifi.server

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf

import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.smarthubwifi.pojo.PollAction
import coop.nisc.android.core.smarthubwifi.server.provider.WIFIUpdateConnectedDevicesProvider

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Pauses (or resumes) a device connected to a gateway through
 * [WIFIUpdateConnectedDevicesProvider]; [WIFIPollService] then follows the task.
 */
class WIFIPauseConnectedDeviceService(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {

    /**
     * Resolved from the Toothpick injector when the worker is built.
     */
    private val provider = SmartHubToothpick.getInjector().getInstance(WIFIUpdateConnectedDevicesProvider::class.java)

    override suspend fun doWork(): Result = wifiWorkResult(R.string.wifi_connected_devices_pause_error) {
        val cpeId = inputData.getString(CPE_ID_KEY).orEmpty()
        // Missing ids become empty strings rather than null.
        val macAddress = inputData.getString(MAC_ADDRESS_KEY).orEmpty()
        val response = withContext(Dispatchers.IO) {
            // A missing pause flag defaults to true, so input without it pauses rather than
            // resumes.
            provider.updateDevicePauseStatus(cpeId, macAddress, inputData.getBoolean(PAUSE_KEY, true))
        }
        // taskResultInfo is null when the gateway finished at once; it is passed to pollData as it
        // is.
        pollData(cpeId, PollAction.PAUSE, response.taskResultInfo)
    }

    companion object {
        private const val PAUSE_KEY = "pause"

        /** The unique work that changes the devices of gateway [cpeId]. */
        fun workName(cpeId: String) = "${WIFIPauseConnectedDeviceService::class.java.name}:$cpeId"

        /**
         * polled = true, as for every service whose doWork returns pollData.
         */
        fun start(cpeId: String, macAddress: String, pause: Boolean) = startWifiWork(
            workName(cpeId), WIFIPauseConnectedDeviceService::class.java,
            workDataOf(CPE_ID_KEY to cpeId, MAC_ADDRESS_KEY to macAddress, PAUSE_KEY to pause), polled = true
        )

        /**
         * Cancels by worker class alone, not by one gateway's workName.
         */
        fun cancelWork() = cancelWifiWork(WIFIPauseConnectedDeviceService::class.java)
    }
}
