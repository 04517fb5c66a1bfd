/*
 * Renames a device or changes its type as background work. start turns the whole ConnectedDevice
 * into a JSON string in the work input. doWork parses it back with Gson and sends it, alone in a
 * list, through WIFIUpdateConnectedDevicesProvider on the IO dispatcher. Its output is just the
 * gateway id, and it is started with polled = false.
 */
package coop.nisc.android.core.smarthubwifi.server

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf

import com.google.gson.Gson

import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.smarthubwifi.pojo.ConnectedDevice
import coop.nisc.android.core.smarthubwifi.server.provider.WIFIUpdateConnectedDevicesProvider

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Renames a device connected to a gateway, or changes its type (its picture), through [WIFIUpdateConnectedDevicesProvider]. */
class WIFIUpdateConnectedDevicesService(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {

    /**
     * Resolved from the Toothpick injector when the worker is built.
     */
    private val provider = SmartHubToothpick.getInjector().getInstance(WIFIUpdateConnectedDevicesProvider::class.java)

    override suspend fun doWork(): Result = wifiWorkResult(R.string.wifi_connected_devices_update_error) {
        val cpeId = inputData.getString(CPE_ID_KEY).orEmpty()
        val device = Gson().fromJson(inputData.getString(DEVICE_KEY), ConnectedDevice::class.java)
        // Every field the device carries is sent, so the caller must already have put the new name
        // or type into it.
        withContext(Dispatchers.IO) { provider.updateConnectedDevices(cpeId, arrayListOf(device)) }
        // No task data is returned, matching polled = false in start.
        workDataOf(CPE_ID_KEY to cpeId)
    }

    companion object {
        /**
         * internal so WIFIHideConnectedDeviceService writes and reads its device under this same
         * key.
         */
        internal const val DEVICE_KEY = "device"

        /** The unique work that changes the devices of gateway [cpeId]. */
        fun workName(cpeId: String) = "${WIFIUpdateConnectedDevicesService::class.java.name}:$cpeId"

        /** Sends [device] as it is now to gateway [cpeId]. */
        fun start(cpeId: String, device: ConnectedDevice) = startWifiWork(
            workName(cpeId), WIFIUpdateConnectedDevicesService::class.java,
            workDataOf(CPE_ID_KEY to cpeId, DEVICE_KEY to Gson().toJson(device)), polled = false
        )

        /**
         * Cancels by worker class alone, not by one gateway's workName.
         */
        fun cancelWork() = cancelWifiWork(WIFIUpdateConnectedDevicesService::class.java)
    }
}
