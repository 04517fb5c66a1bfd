/*
 * Polls a device task through WIFIPollProvider at a fixed pace and checks each answer's status. An
 * in-progress answer repeats the poll, a complete one hands the response to handleResult, and
 * anything else ends in an exception. handleResult picks the work by the response's class: alert
 * results go to WIFIAlertManager and speeds to WIFISpeedTestManager. Other response kinds are
 * accepted and left alone.
 */
package coop.nisc.android.core.smarthubwifi.server

import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.smarthubwifi.pojo.AlertPollResponse
import coop.nisc.android.core.smarthubwifi.pojo.PollAction
import coop.nisc.android.core.smarthubwifi.pojo.PollResponse
import coop.nisc.android.core.smarthubwifi.pojo.SpeedPollResponse
import coop.nisc.android.core.smarthubwifi.server.provider.WIFIPollProvider
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.HttpURLConnection
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/** The pause between two polls of a task that is still in progress. */
private const val REPOLL_INTERVAL_MS = 1000L

/** How many polls a task gets before it is given up. */
private const val MAX_POLLS = 30

/**
 * Follows a device task to its end and hands the result to the manager of its kind: a resolved
 * alert to [WIFIAlertManager], a measured speed to [WIFISpeedTestManager]. The other kinds only
 * need to complete.
 */
@Singleton
class WIFIPollManager @Inject constructor(
    private val pollProvider: WIFIPollProvider,
    private val alertManager: WIFIAlertManager,
    private val speedTestManager: WIFISpeedTestManager
) {

    /**
     * Polls task [taskId] of gateway [cpeId] until it is complete. A task that ends otherwise, or is
     * still in progress after [MAX_POLLS] polls, throws a [DataProviderException].
     */
    suspend fun poll(cpeId: String, action: PollAction, taskId: String) {
        // At most 30 polls, 1 s apart. After the first poll a task has about 29 s more, plus
        // request time, before the timeout exception below.
        repeat(MAX_POLLS) { attempt ->
            if (attempt > 0) {
                // The first poll goes out at once; WIFIPollService has already waited the task's
                // pollIntervalMs before calling in.
                delay(REPOLL_INTERVAL_MS)
            }
            // The cast requires the provider's answer for every action to implement PollResponse;
            // any other type throws ClassCastException.
            val response = withContext(Dispatchers.IO) { pollProvider.poll(action, taskId) } as PollResponse
            // A null or unknown status falls to else and stops polling with code 500.
            when (response.status) {
                PollResponse.STATUS_IN_PROGRESS -> Unit
                PollResponse.STATUS_COMPLETE -> {
                    handleResult(cpeId, action, response)
                    // repeat's lambda is inline, so this return leaves poll itself and skips the
                    // timeout throw.
                    return
                }
                else -> throw DataProviderException("Task $taskId ended as ${response.status}", HttpURLConnection.HTTP_INTERNAL_ERROR)
            }
        }
        // Reached only when all 30 answers said in progress; the code is 408.
        throw DataProviderException("Task $taskId did not complete", HttpURLConnection.HTTP_CLIENT_TIMEOUT)
    }

    /**
     * Reboot, pause, live-update and other poll responses match neither branch and need nothing
     * beyond completing.
     */
    private suspend fun handleResult(cpeId: String, action: PollAction, response: PollResponse) {
        when (response) {
            is AlertPollResponse -> {
                val result = response.responseObject?.resultData
                // Only a result marked resolved that carries an alert id counts. A false, null or
                // missing result leaves the alert unresolved.
                if (result?.resolved == true && result.alertId != null) {
                    alertManager.handleSuccess(cpeId, result.alertId)
                }
            }
            is SpeedPollResponse -> {
                // As for a speed given at once: a missing speed is sent as 0.00, on the main thread.
                val result = response.responseObject?.resultData
                // Every action other than DOWNLOAD is treated as an upload here.
                val speed = if (action == PollAction.DOWNLOAD) result?.downloadSpeed else result?.uploadSpeed
                // The exact value of the double is rounded HALF_UP to two places. For example,
                // 87.456 becomes 87.46 and a missing speed becomes 0.00.
                val formatted = BigDecimal(speed ?: 0.0).setScale(2, RoundingMode.HALF_UP)
                withContext(Dispatchers.Main) {
                    if (action == PollAction.DOWNLOAD) {
                        speedTestManager.sendHomeDownloadSpeed(cpeId, formatted)
                    } else {
                        speedTestManager.sendHomeUploadSpeed(cpeId, formatted)
                    }
                }
            }
        }
    }
}
