/*
 * Pairs the shared task status with a TaskResponseObject that wraps BedtimePCResultData, the list
 * of device bedtimes now set.
 */
package coop.nisc.android.core.smarthubwifi.pojo

/** The poll of a bedtime (parental control) update: once complete, the settings now set. */
data class BedtimePCPollResponse(
    override val status: String?,
    val responseObject: TaskResponseObject<BedtimePCResultData>?
) : PollResponse

data class BedtimePCResultData(val bedtimeSettings: List<BedtimePCListItem>?)
