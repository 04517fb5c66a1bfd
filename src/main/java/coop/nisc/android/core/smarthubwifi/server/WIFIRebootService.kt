/*
 * Reboots one gateway as background work. start puts the gateway id in the work input under a
 * unique name for that gateway. doWork asks WIFIRebootProvider to reboot on the IO dispatcher and
 * turns the response's task info into pollData for PollAction.REBOOT_GATEWAY.
 */
package coop.nisc.android.core.smarthubwifi.server

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf

import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.smarthubwifi.pojo.PollAction
import coop.nisc.android.core.smarthubwifi.server.provider.WIFIRebootProvider

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Reboots a gateway through [WIFIRebootProvider]; [WIFIPollService] then follows the reboot. */
class WIFIRebootService(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {

    /**
     * Resolved from the Toothpick injector when the worker is built.
     */
    private val rebootProvider = SmartHubToothpick.getInjector().getInstance(WIFIRebootProvider::class.java)

    override suspend fun doWork(): Result = wifiWorkResult(R.string.wifi_reboot_error) {
        // A missing gateway id becomes an empty string.
        val cpeId = inputData.getString(CPE_ID_KEY).orEmpty()
        val response = withContext(Dispatchers.IO) { rebootProvider.reboot(cpeId, null) }
        // Null task info, a reboot that needs no polling, is passed to pollData as null.
        pollData(cpeId, PollAction.REBOOT_GATEWAY, response.taskResultInfo)
    }

    companion object {
        /** The unique work that reboots gateway [cpeId]. */
        fun workName(cpeId: String) = "${WIFIRebootService::class.java.name}:$cpeId"

        /**
         * polled = true, as for the other services whose output is pollData.
         */
        fun start(cpeId: String) =
            startWifiWork(workName(cpeId), WIFIRebootService::class.java, workDataOf(CPE_ID_KEY to cpeId), polled = true)

        /**
         * Cancels by worker class alone, so it is not limited to one gateway.
         */
        fun cancelWork() = cancelWifiWork(WIFIRebootService::class.java)
    }
}
