/*
 * Runs a gateway alert's action script as background work. start packs the gateway id, alert id
 * and script into the work input under a name unique to that gateway and alert. doWork reads them
 * back and hands them to WIFIAlertActionProvider on the IO dispatcher. Its output repeats the two
 * ids but not the script.
 */
package coop.nisc.android.core.smarthubwifi.server

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf

import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.smarthubwifi.server.provider.WIFIAlertActionProvider

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the action script of a gateway's alert through [WIFIAlertActionProvider], which follows its
 * task; a resolved alert is reported to [WIFIAlertManager].
 */
class WIFIAlertActionService(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {

    /**
     * Resolved from the app's Toothpick injector when the worker is constructed; the constructor
     * itself receives only the context and parameters.
     */
    private val alertActionProvider = SmartHubToothpick.getInjector().getInstance(WIFIAlertActionProvider::class.java)

    override suspend fun doWork(): Result = wifiWorkResult(R.string.wifi_device_alert_action_error) {
        // A missing input value becomes an empty string rather than null, so the provider is still
        // called even when an id or the script is absent.
        val cpeId = inputData.getString(CPE_ID_KEY).orEmpty()
        val alertId = inputData.getString(ALERT_ID_KEY).orEmpty()
        val script = inputData.getString(SCRIPT_KEY).orEmpty()
        withContext(Dispatchers.IO) { alertActionProvider.startAlertActionScriptPolling(script, cpeId, alertId) }
        // The ids go back out so whoever observes this work can tell which gateway and alert it
        // ran for.
        workDataOf(CPE_ID_KEY to cpeId, ALERT_ID_KEY to alertId)
    }

    companion object {
        private const val ALERT_ID_KEY = "alertId"
        private const val SCRIPT_KEY = "script"

        /** The unique work that runs the action of alert [alertId] of gateway [cpeId]. */
        fun workName(cpeId: String, alertId: String) = "${WIFIAlertActionService::class.java.name}:$cpeId:$alertId"

        /**
         * Started with polled = false, unlike the services whose doWork returns pollData.
         */
        fun start(cpeId: String, alertId: String, script: String) = startWifiWork(
            workName(cpeId, alertId), WIFIAlertActionService::class.java,
            workDataOf(CPE_ID_KEY to cpeId, ALERT_ID_KEY to alertId, SCRIPT_KEY to script), polled = false
        )

        /**
         * Only the worker class is passed, not a work name, so this cannot single out one alert's
         * run.
         */
        fun cancelWork() = cancelWifiWork(WIFIAlertActionService::class.java)
    }
}
