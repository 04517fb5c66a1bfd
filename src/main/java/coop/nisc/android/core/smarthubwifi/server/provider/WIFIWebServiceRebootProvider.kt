/*
 * Starts a gateway reboot for one device by POSTing an empty body to that device's reboot task
 * endpoint, optionally with an interval query parameter. It returns the parsed
 * PollableRebootActionResponse and keeps no state.
 */
package coop.nisc.android.core.smarthubwifi.server.provider

import com.google.gson.reflect.TypeToken

import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.server.QueryParameters
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.smarthubwifi.pojo.PollableRebootActionResponse
import coop.nisc.android.core.smarthubwifi.server.WIFIRestClient
import coop.nisc.android.core.util.appendPathParams

import javax.inject.Inject
import javax.inject.Provider

/**
 * The path used for device tasks
 */
private const val TASK_PATH = "/deviceTask"

/**
 * The path used to complete a reboot
 */
private const val REBOOT_PATH = "/reboot"

/**
 * Implementation of [WIFIRebootProvider] that contacts the SmartHub WIFI web service
 */
class WIFIWebServiceRebootProvider @Inject constructor(
    @Secured private val securedRestClientProvider: Provider<WIFIRestClient>,
    private val parser: Parser,
    private val urlProvider: UrlProvider
) : WIFIRebootProvider {

    /**
     * Sends a reboot request to the web service
     */
    override fun reboot(cpeID: String, interval: Long?): PollableRebootActionResponse {
        // A null interval sends no query at all rather than an empty parameter; 30 is sent as
        // interval=30.
        val query = if (interval != null) {
            QueryParameters.of(mapOf("interval" to interval.toString()))
        } else {
            null
        }
        // Only cpeID goes through appendPathParams; "/reboot" is concatenated after it, giving
        // base, "/deviceTask", cpeID, then "/reboot".
        return securedRestClientProvider.get().post(
            "${(urlProvider.getWifiService() + TASK_PATH).appendPathParams(listOf(cpeID))}${REBOOT_PATH}",
            "",
            query,
            SimpleResponseHandler(
                object : TypeToken<PollableRebootActionResponse>() {},
                parser,
                null
            )
        ) as PollableRebootActionResponse
    }
}
