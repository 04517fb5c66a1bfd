/*
 * Sends one device's bedtime schedule as background work. start flattens the BedtimePCListItem
 * into separate input fields: MAC address, enabled flag, start and end times, and days as a string
 * array. This is needed because work data holds only simple values and arrays. doWork rebuilds the
 * item from those fields in the constructor's order, sends it through
 * WIFIUpdateConnectedDevicesProvider on the IO dispatcher and returns pollData for
 * PollAction.BEDTIME_PC_SETTINGS.
 */
package coop.nisc.android.core.smarthubwifi.server

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf

import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.smarthubwifi.pojo.BedtimePCListItem
import coop.nisc.android.core.smarthubwifi.pojo.PollAction
import coop.nisc.android.core.smarthubwifi.server.provider.WIFIUpdateConnectedDevicesProvider

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sets the bedtime (parental control) of a device through [WIFIUpdateConnectedDevicesProvider];
 * [WIFIPollService] then follows the task.
 */
class WIFIUpdateBedtimePCService(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {

    /**
     * Resolved from the Toothpick injector when the worker is built.
     */
    private val provider = SmartHubToothpick.getInjector().getInstance(WIFIUpdateConnectedDevicesProvider::class.java)

    override suspend fun doWork(): Result = wifiWorkResult(R.string.wifi_parental_control_error) {
        val cpeId = inputData.getString(CPE_ID_KEY).orEmpty()
        // Missing fields become an empty MAC address, enabled false, and null times and days. Days
        // turn back from an array into a list in the same order.
        val bedtime = BedtimePCListItem(
            inputData.getString(MAC_ADDRESS_KEY).orEmpty(),
            inputData.getBoolean(ENABLED_KEY, false),
            inputData.getString(START_KEY),
            inputData.getString(END_KEY),
            inputData.getStringArray(DAYS_KEY)?.toList()
        )
        // The rebuilt item is sent through the provider on the IO dispatcher.
        val response = withContext(Dispatchers.IO) { provider.updateBedtimePC(cpeId, bedtime) }
        // Null task info means the change needs no polling and is passed on as null.
        pollData(cpeId, PollAction.BEDTIME_PC_SETTINGS, response.taskResultInfo)
    }

    companion object {
        /**
         * Each key names one field of the item, and doWork reads the same keys back; changing one
         * here means changing both places.
         */
        private const val ENABLED_KEY = "enabled"
        private const val START_KEY = "startTime"
        private const val END_KEY = "endTime"
        private const val DAYS_KEY = "days"

        /** The unique work that sets the bedtimes of gateway [cpeId]. */
        fun workName(cpeId: String) = "${WIFIUpdateBedtimePCService::class.java.name}:$cpeId"

        /**
         * The list of days becomes a typed array because work data cannot hold a List.
         */
        fun start(cpeId: String, bedtime: BedtimePCListItem) = startWifiWork(
            workName(cpeId), WIFIUpdateBedtimePCService::class.java,
            workDataOf(
                CPE_ID_KEY to cpeId, MAC_ADDRESS_KEY to bedtime.macAddress, ENABLED_KEY to bedtime.enabled,
                START_KEY to bedtime.startTime, END_KEY to bedtime.endTime, DAYS_KEY to bedtime.days?.toTypedArray()
            ),
            polled = true
        )

        /**
         * Cancels by worker class, not by one gateway's workName.
         */
        fun cancelWork() = cancelWifiWork(WIFIUpdateBedtimePCService::class.java)
    }
}
