/*
 * Pairs the shared task status with a TaskResponseObject that wraps PauseResultData: the MAC
 * addresses and whether they are paused.
 */
package coop.nisc.android.core.smarthubwifi.pojo

/** The poll of a pause: once complete, the devices and whether they are now paused. */
data class PausePollResponse(
    override val status: String?,
    val responseObject: TaskResponseObject<PauseResultData>?
) : PollResponse

data class PauseResultData(val macAddresses: List<String>?, val paused: Boolean)
