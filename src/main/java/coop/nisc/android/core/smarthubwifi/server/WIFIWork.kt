/*
 * Schedules, cancels and watches the Wi-Fi background work through WorkManager. startWifiWork
 * enqueues a worker as unique work under a caller-chosen name and can chain WIFIPollService after
 * it. It tags each request with the worker's class name so cancelWifiWork can find it. WorkManager
 * hands the first worker's output, built with pollData, to the poll worker as its input. Workers
 * wrap their server calls in wifiWorkResult, which stores a DataProviderException under
 * ERROR_RES_KEY and ERROR_CODE_KEY. wifiWorkState reduces the WorkInfo list of one unique name to
 * a single WIFIWorkState and reads those keys back on failure.
 */
package coop.nisc.android.core.smarthubwifi.server

import android.content.Context

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.workDataOf

import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.smarthubwifi.pojo.PollAction
import coop.nisc.android.core.smarthubwifi.pojo.TaskResultInfo

/** Input and output keys of the Wi-Fi work. */
internal const val CPE_ID_KEY = "cpeId"
internal const val MAC_ADDRESS_KEY = "macAddress"
internal const val ACTION_KEY = "action"
internal const val TASK_ID_KEY = "taskId"
/**
 * Milliseconds between polls of the task, copied from TaskResultInfo.pollIntervalMs by pollData.
 */
internal const val POLL_INTERVAL_KEY = "pollIntervalMs"
/**
 * A string resource id for the failure message; wifiWorkResult writes it and wifiWorkState reads
 * it.
 */
internal const val ERROR_RES_KEY = "errorRes"
internal const val ERROR_CODE_KEY = "errorCode"

/**
 * Cancels the queued and running background work of the Wi-Fi service [service]: the work tagged
 * with the service's class name.
 */
internal fun cancelWifiWork(service: Class<*>) {
    WorkManager.getInstance(wifiContext()).cancelAllWorkByTag(service.name)
}

/**
 * The Context comes from the injector rather than from a caller, so these helpers take none.
 */
private fun wifiContext(): Context = SmartHubToothpick.getInjector().getInstance(Context::class.java)

/**
 * Tagging with service.name is what lets cancelWifiWork find the request again.
 */
private fun wifiWorkRequest(service: Class<out ListenableWorker>, input: Data): OneTimeWorkRequest =
    OneTimeWorkRequest.Builder(service).setInputData(input).addTag(service.name).build()

/**
 * Runs [service] with [input] as the unique work [name] (a newer start replaces an older one) and,
 * when [polled], then [WIFIPollService] on the task it started.
 */
internal fun startWifiWork(name: String, service: Class<out ListenableWorker>, input: Data, polled: Boolean) {
    val continuation = WorkManager.getInstance(wifiContext())
        .beginUniqueWork(name, ExistingWorkPolicy.REPLACE, wifiWorkRequest(service, input))
    (if (polled) continuation.then(wifiWorkRequest(WIFIPollService::class.java, Data.EMPTY)) else continuation).enqueue()
}

/** Where a Wi-Fi work started by [startWifiWork] stands, as its screen shows it. */
sealed class WIFIWorkState {
    object Running : WIFIWorkState()
    /** Done; [output] is the last worker's. */
    data class Done(val output: Data) : WIFIWorkState()
    /** Failed; [errorCode] is the HTTP status of the failure (401: the session ended). */
    data class Failed(@StringRes val errorRes: Int, val errorCode: Int) : WIFIWorkState()
}

/** The state of the unique Wi-Fi work [name]; null before it was ever started. */
fun wifiWorkState(context: Context, name: String): LiveData<WIFIWorkState?> =
    WorkManager.getInstance(context).getWorkInfosForUniqueWorkLiveData(name).map { infos ->
        when {
            // Null also covers a name that has no work recorded, so a screen shows nothing until
            // the first start.
            infos.isNullOrEmpty() -> null
            // One failed or cancelled request makes the whole chain Failed, even when the other
            // request succeeded or is still waiting.
            infos.any { it.state == WorkInfo.State.FAILED || it.state == WorkInfo.State.CANCELLED } -> {
                // The failure output is taken from whichever request carries ERROR_RES_KEY; a
                // dependent poll that WorkManager failed has none. Without such output the message
                // falls back to wifi_task_error and the code to 0.
                val output = infos.map { it.outputData }.firstOrNull { it.keyValueMap.containsKey(ERROR_RES_KEY) } ?: Data.EMPTY
                WIFIWorkState.Failed(output.getInt(ERROR_RES_KEY, R.string.wifi_task_error), output.getInt(ERROR_CODE_KEY, 0))
            }
            // Done needs every request to have succeeded; a mix such as one SUCCEEDED and one
            // ENQUEUED falls through to Running.
            infos.all { it.state == WorkInfo.State.SUCCEEDED } -> WIFIWorkState.Done(infos.last().outputData)
            else -> WIFIWorkState.Running
        }
    }

/** The output that hands task [info] of gateway [cpeId] to [WIFIPollService]; no task, nothing to poll. */
internal fun pollData(cpeId: String, action: PollAction, info: TaskResultInfo?): Data =
    if (info == null) {
        // With no TASK_ID_KEY in this output, the chained poll worker receives no task id.
        workDataOf(CPE_ID_KEY to cpeId)
    } else {
        // The action travels as its enum name, so renaming a PollAction constant changes the
        // stored value.
        workDataOf(CPE_ID_KEY to cpeId, ACTION_KEY to action.name, TASK_ID_KEY to info.taskId, POLL_INTERVAL_KEY to info.pollIntervalMs)
    }

/** Runs [block]; a failed call ends the work with its message ([defaultErrorRes] unless 400 or 401). */
internal inline fun wifiWorkResult(@StringRes defaultErrorRes: Int, block: () -> Data): ListenableWorker.Result =
    try {
        // The block's Data becomes the success output, which is the poll worker's input when the
        // work is chained.
        ListenableWorker.Result.success(block())
    } catch (e: DataProviderException) {
        ListenableWorker.Result.failure(
            workDataOf(ERROR_RES_KEY to e.getErrorStringRes(defaultErrorRes), ERROR_CODE_KEY to e.resultCode)
        )
    }
