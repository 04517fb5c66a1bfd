package coop.nisc.android.core.smarthubwifi.server.provider

import com.google.gson.reflect.TypeToken

import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.smarthubwifi.pojo.AlertActionRequest
import coop.nisc.android.core.smarthubwifi.pojo.PollAction
import coop.nisc.android.core.smarthubwifi.pojo.PollableAlertActionResponse
import coop.nisc.android.core.smarthubwifi.server.WIFIAlertManager
import coop.nisc.android.core.smarthubwifi.server.WIFIPollManager
import coop.nisc.android.core.smarthubwifi.server.WIFIRestClient
import coop.nisc.android.core.util.appendPathParams

import javax.inject.Inject
import javax.inject.Provider

import kotlinx.coroutines.delay

private const val TASK_PATH = "/deviceTask"

private const val ALARM_ACTION_PATH = "/executeAlarmActionScript"

/**
 * Implementation of [WIFIAlertActionProvider] that contacts the SmartHub WIFI web service
 */
class WIFIWebServiceAlertActionProvider @Inject constructor(
    @Secured private val wifiRestClientProvider: Provider<WIFIRestClient>,
    private val parser: Parser,
    private val urlProvider: UrlProvider,
    private val alertManager: WIFIAlertManager,
    private val pollManager: WIFIPollManager
) : WIFIAlertActionProvider {

    /**
     * Sends a request to the web service to execute an [alertActionScript] for
     * [cpeId]. If no task info is returned, the alert is handled as a success through the
     * [WIFIAlertManager] and this function returns false. Otherwise, it waits for the poll
     * interval and utilizes the [WIFIPollManager] to poll for the response.
     */
    override suspend fun startAlertActionScriptPolling(
        alertActionScript: String,
        cpeId: String,
        alertId: String
    ): Boolean {
        // The action segment goes after the cpeId segment, so it is appended outside
        // appendPathParams rather than passed in the list with cpeId.
        val url = "${(urlProvider.getWifiService() + TASK_PATH).appendPathParams(listOf(cpeId))}$ALARM_ACTION_PATH"

        // The cast throws ClassCastException if the handler yields anything other than
        // PollableAlertActionResponse.
        val response = wifiRestClientProvider.get().post(
            url,
            AlertActionRequest(alertActionScript),
            SimpleResponseHandler(object : TypeToken<PollableAlertActionResponse>() {}, parser, null)
        ) as PollableAlertActionResponse

        // No task info means the script finished without a task to poll, so success is recorded at
        // once.
        return if (response.taskResultInfo != null) {
            // Waits one poll interval before the first poll. This suspends without blocking the
            // thread, and a zero or negative interval does not wait.
            delay(response.taskResultInfo.pollIntervalMs)
            pollManager.poll(cpeId, PollAction.ALERT, response.taskResultInfo.taskId)
            // True means the outcome came through polling, false that success was recorded
            // directly.
            true
        } else {
            alertManager.handleSuccess(cpeId, alertId)
            false
        }
    }
}
