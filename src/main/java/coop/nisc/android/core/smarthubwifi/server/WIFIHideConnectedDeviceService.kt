/*
 * Hides one connected device as background work. start serializes the device with Gson into the
 * work input, under the key WIFIUpdateConnectedDevicesService defines. doWork parses it back,
 * marks it hidden and sends it through the provider on the IO dispatcher. Runs are named per
 * gateway by workName.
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

/** Hides a device from the list of a gateway's connected devices, through [WIFIUpdateConnectedDevicesProvider]. */
class WIFIHideConnectedDeviceService(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {

    /**
     * Resolved from the Toothpick injector when the worker is built.
     */
    private val provider = SmartHubToothpick.getInjector().getInstance(WIFIUpdateConnectedDevicesProvider::class.java)

    override suspend fun doWork(): Result = wifiWorkResult(R.string.wifi_connected_devices_update_error) {
        val cpeId = inputData.getString(CPE_ID_KEY).orEmpty()
        // The device is read under WIFIUpdateConnectedDevicesService.DEVICE_KEY, the same key
        // start writes it with.
        val device = Gson().fromJson(inputData.getString(WIFIUpdateConnectedDevicesService.DEVICE_KEY), ConnectedDevice::class.java)
        // The copy sent always has hidden = true, whatever the stored device had; the list holds
        // this one device only.
        withContext(Dispatchers.IO) { provider.updateConnectedDevices(cpeId, arrayListOf(device.copy(hidden = true))) }
        // Only the gateway id is returned, with no task data, matching polled = false in start.
        workDataOf(CPE_ID_KEY to cpeId)
    }

    companion object {
        /** The unique work that hides devices of gateway [cpeId]. */
        fun workName(cpeId: String) = "${WIFIHideConnectedDeviceService::class.java.name}:$cpeId"

        /**
         * The whole device is stored as one JSON string because work input holds only simple
         * values and arrays.
         */
        fun start(cpeId: String, device: ConnectedDevice) = startWifiWork(
            workName(cpeId), WIFIHideConnectedDeviceService::class.java,
            workDataOf(CPE_ID_KEY to cpeId, WIFIUpdateConnectedDevicesService.DEVICE_KEY to Gson().toJson(device)), polled = false
        )

        /**
         * Given only the worker class, so it cannot target a single gateway's work.
         */
        fun cancelWork() = cancelWifiWork(WIFIHideConnectedDeviceService::class.java)
    }
}
