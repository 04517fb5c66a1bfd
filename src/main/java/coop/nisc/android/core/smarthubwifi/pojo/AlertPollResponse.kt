/*
 * Pairs the shared task status with a TaskResponseObject that wraps AlertResultData, the alert's
 * id and its resolved flag.
 */
package coop.nisc.android.core.smarthubwifi.pojo

/** The poll of an alert action script: once complete, the alert and whether it was resolved. */
data class AlertPollResponse(
    override val status: String?,
    val responseObject: TaskResponseObject<AlertResultData>?
) : PollResponse

data class AlertResultData(val alertId: String?, val resolved: Boolean)
