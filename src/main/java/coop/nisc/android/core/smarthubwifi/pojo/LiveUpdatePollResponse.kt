/*
 * Pairs the shared task status with a TaskResponseObject that wraps LiveUpdateResultData, a map of
 * options keyed by string.
 */
package coop.nisc.android.core.smarthubwifi.pojo

/** The poll of a device options update: once complete, the options now set. */
data class LiveUpdatePollResponse(
    override val status: String?,
    val responseObject: TaskResponseObject<LiveUpdateResultData>?
) : PollResponse

data class LiveUpdateResultData(val deviceOptions: Map<String, Any>?)
