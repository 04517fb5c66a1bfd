/*
 * Carries the poll answer for a reboot task; a complete status comes with the gateway id and
 * reboot time.
 */
package coop.nisc.android.core.smarthubwifi.pojo

/** The poll of a reboot: once complete, when the gateway reboots (epoch milliseconds). */
data class RebootPollResponse(
    override val status: String?,
    val responseObject: TaskResponseObject<RebootResultData>?
) : PollResponse

data class RebootResultData(val cpeId: String?, val rebootTime: Long?)
