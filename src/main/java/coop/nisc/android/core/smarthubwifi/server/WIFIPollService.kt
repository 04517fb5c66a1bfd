/*
 * Follows the task found in its own input, as produced by the request workers. When both a task id
 * and an action name are present, it waits the task's poll interval and then lets WIFIPollManager
 * poll to the end. Its output is its input unchanged, so observers see the same gateway and task
 * data.
 */
package coop.nisc.android.core.smarthubwifi.server

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.smarthubwifi.pojo.PollAction

import kotlinx.coroutines.delay

/**
 * Follows the task a Wi-Fi request started (its input: the gateway, the task's [PollAction], id and
 * poll interval) through [WIFIPollManager] until the gateway answers. Without a task the request
 * is already done.
 */
class WIFIPollService(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {

    /**
     * Resolved from the Toothpick injector when the worker is built.
     */
    private val pollManager = SmartHubToothpick.getInjector().getInstance(WIFIPollManager::class.java)

    override suspend fun doWork(): Result = wifiWorkResult(R.string.wifi_task_error) {
        val cpeId = inputData.getString(CPE_ID_KEY).orEmpty()
        val taskId = inputData.getString(TASK_ID_KEY)
        val action = inputData.getString(ACTION_KEY)
        // Without a task id or action there is nothing to follow, and the block returns the input
        // at once.
        if (taskId != null && action != null) {
            // A missing interval reads as 0, so polling starts right away.
            delay(inputData.getLong(POLL_INTERVAL_KEY, 0))
            // valueOf needs the exact name of a PollAction constant; any other string throws
            // IllegalArgumentException.
            pollManager.poll(cpeId, PollAction.valueOf(action), taskId)
        }
        inputData
    }

    companion object {
        fun cancelWork() = cancelWifiWork(WIFIPollService::class.java)
    }
}
