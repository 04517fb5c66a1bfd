/*
 * Fetches the status of a device task that was started earlier, from the WIFI service's tasks
 * endpoint. poll builds a single URL from the task id and the action's path value, then hands it
 * to the private helper chosen by the action. Each helper issues a GET with the shared 25000 ms
 * timeout through the secured client from the provider, and parses the body into the response type
 * for that action. The result comes back as Any, so callers must cast it to the type that matches
 * the action they passed. No state is kept between calls.
 */
package coop.nisc.android.core.smarthubwifi.server.provider

import com.google.gson.reflect.TypeToken

import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.smarthubwifi.pojo.AlertPollResponse
import coop.nisc.android.core.smarthubwifi.pojo.BedtimePCPollResponse
import coop.nisc.android.core.smarthubwifi.pojo.LiveUpdatePollResponse
import coop.nisc.android.core.smarthubwifi.pojo.PausePollResponse
import coop.nisc.android.core.smarthubwifi.pojo.PollAction
import coop.nisc.android.core.smarthubwifi.pojo.RebootPollResponse
import coop.nisc.android.core.smarthubwifi.pojo.SpeedPollResponse
import coop.nisc.android.core.smarthubwifi.server.WIFIRestClient
import coop.nisc.android.core.util.appendPathParams

import javax.inject.Inject
import javax.inject.Provider

/**
 * The path the poll provider will use.
 */
private const val PATH = "/tasks"

/**
 * The timeout for polling requests, in milliseconds (the client's unit)
 */
private const val POLL_TIMEOUT = 25000

/**
 * Implementation of [WIFIPollProvider] that contacts the SmartHub WIFI web service
 */
class WIFIWebServicePollProvider @Inject constructor(
    @Secured private val securedRestClientProvider: Provider<WIFIRestClient>,
    private val parser: Parser,
    private val urlProvider: UrlProvider
) : WIFIPollProvider {

    /**
     * Routes the request to the correct function based on [action].
     */
    override fun poll(action: PollAction, taskId: String): Any {
        // The task id is appended before the action's own path value, so the URL reads service
        // base, then "/tasks", then taskId, then action.action.
        val url = (urlProvider.getWifiService() + PATH).appendPathParams(listOf(taskId, action.action))

        // This when is an expression with no else branch, so every PollAction case must be listed
        // here; a new case will not compile until it is routed to a helper.
        return when (action) {
            PollAction.ALERT -> pollAlert(url)
            // Download and upload share one response type and differ only in the action value
            // placed in the URL.
            PollAction.DOWNLOAD, PollAction.UPLOAD -> pollSpeed(url)
            PollAction.REBOOT_GATEWAY -> pollReboot(url)
            PollAction.PAUSE -> pollPause(url)
            PollAction.LIVE_UPDATE -> pollLiveUpdate(url)
            PollAction.BEDTIME_PC_SETTINGS -> pollBedtimePC(url)
        }
    }

    /**
     * The TypeToken and the cast must name the same type; if they differ, the cast throws
     * ClassCastException at runtime.
     */
    private fun pollAlert(url: String): AlertPollResponse {
        return securedRestClientProvider.get().get(url, POLL_TIMEOUT, SimpleResponseHandler(object : TypeToken<AlertPollResponse>() {}, parser, null)) as AlertPollResponse
    }

    private fun pollSpeed(url: String): SpeedPollResponse {
        return securedRestClientProvider.get().get(url, POLL_TIMEOUT, SimpleResponseHandler(object : TypeToken<SpeedPollResponse>() {}, parser, null)) as SpeedPollResponse
    }

    private fun pollReboot(url: String): RebootPollResponse {
        return securedRestClientProvider.get().get(url, POLL_TIMEOUT, SimpleResponseHandler(object : TypeToken<RebootPollResponse>() {}, parser, null)) as RebootPollResponse
    }

    private fun pollPause(url: String): PausePollResponse {
        return securedRestClientProvider.get().get(url, POLL_TIMEOUT, SimpleResponseHandler(object : TypeToken<PausePollResponse>() {}, parser, null)) as PausePollResponse
    }

    private fun pollLiveUpdate(url: String): LiveUpdatePollResponse {
        return securedRestClientProvider.get().get(url, POLL_TIMEOUT, SimpleResponseHandler(object : TypeToken<LiveUpdatePollResponse>() {}, parser, null)) as LiveUpdatePollResponse
    }

    private fun pollBedtimePC(url: String): BedtimePCPollResponse {
        return securedRestClientProvider.get().get(url, POLL_TIMEOUT, SimpleResponseHandler(object : TypeToken<BedtimePCPollResponse>() {}, parser, null)) as BedtimePCPollResponse
    }
}
