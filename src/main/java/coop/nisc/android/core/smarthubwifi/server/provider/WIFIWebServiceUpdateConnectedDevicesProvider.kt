/*
 * Sends changes for one gateway, named by cpeId, to the WiFi web service and returns the parsed
 * reply. Each method builds its URL from the base read at construction, the task path, the cpeId
 * and an action suffix. It then gets a client from the injected provider on every call and sends
 * the body with a SimpleResponseHandler that parses the reply into the expected response type. The
 * pause and bedtime calls pass the shared timeout constant, while the device-list update uses the
 * client overload without one.
 */
package coop.nisc.android.core.smarthubwifi.server.provider

import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.smarthubwifi.pojo.BedtimePCListItem
import coop.nisc.android.core.smarthubwifi.pojo.ConnectedDevice
import coop.nisc.android.core.smarthubwifi.pojo.ConnectedDeviceResponse
import coop.nisc.android.core.smarthubwifi.pojo.PollableBedtimePCResponse
import coop.nisc.android.core.smarthubwifi.pojo.PollablePauseResponse
import coop.nisc.android.core.smarthubwifi.server.WIFIRestClient
import coop.nisc.android.core.util.appendPathParams

import java.util.ArrayList

import javax.inject.Inject
import javax.inject.Provider

private const val TASK_PATH = "/deviceTask"
private const val UPDATE_DEVICES_PATH = "/updateConnectedDevices"
private const val PAUSE_PATH = "/pause"
private const val BEDTIME_PC_PATH = "/bedtimePCSettings"
/**
 * Passed as the timeout argument of the pause and bedtime requests only.
 */
private const val PAUSE_AND_BEDTIME_TIMEOUT = 25000

class WIFIWebServiceUpdateConnectedDevicesProvider @Inject constructor(
    @Secured private val wifiRestClientProvider: Provider<WIFIRestClient>,
    private val parser: Parser,
    urlProvider: UrlProvider
) : WIFIUpdateConnectedDevicesProvider {

    /**
     * Read once at construction, so later changes to urlProvider.getWifiService() are not picked up.
     */
    private val baseUrl = urlProvider.getWifiService()

    override fun updateConnectedDevices(cpeId: String, updateConnectedDevices: ArrayList<ConnectedDevice>): ConnectedDeviceResponse {
        val url = (baseUrl + TASK_PATH).appendPathParams(listOf(cpeId)) + UPDATE_DEVICES_PATH
        val responseHandler = SimpleResponseHandler(object : TypeToken<ConnectedDeviceResponse>() {}, parser, null)
        // The cast requires the client to return a non-null ConnectedDeviceResponse; any other
        // result throws here.
        return wifiRestClientProvider.get().put(url, updateConnectedDevices, responseHandler) as ConnectedDeviceResponse
    }

    override fun updateDevicePauseStatus(cpeId: String, macAddress: String, pauseDevice: Boolean): PollablePauseResponse {
        val url = (baseUrl + TASK_PATH).appendPathParams(listOf(cpeId)) + PAUSE_PATH
        // The flag is appended as its Boolean string, so after the cpeId segment and /pause the
        // path ends in true or false.
        val pauseUrl = url.appendPathParams(listOf(pauseDevice.toString()))
        val responseHandler = SimpleResponseHandler(object : TypeToken<PollablePauseResponse>() {}, parser, null)
        // The MAC address goes as a one-element list body, with null in the slot before the
        // timeout.
        return wifiRestClientProvider.get().post(pauseUrl, listOf(macAddress), null, PAUSE_AND_BEDTIME_TIMEOUT, responseHandler) as PollablePauseResponse
    }

    override fun updateBedtimePC(cpeId: String, bedtimePC: BedtimePCListItem): PollableBedtimePCResponse {
        val url = (baseUrl + TASK_PATH).appendPathParams(listOf(cpeId)) + BEDTIME_PC_PATH
        val responseHandler = SimpleResponseHandler(object : TypeToken<PollableBedtimePCResponse>() {}, parser, null)
        // The single setting is wrapped in a list, so the body has the same list form as the
        // device update.
        return wifiRestClientProvider.get().put(url, arrayListOf(bedtimePC), PAUSE_AND_BEDTIME_TIMEOUT, responseHandler) as PollableBedtimePCResponse
    }
}
