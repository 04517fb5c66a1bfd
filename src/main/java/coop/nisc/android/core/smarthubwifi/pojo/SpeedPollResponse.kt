package coop.nisc.android.core.smarthubwifi.pojo

/**
 * The answer to a download or upload test and to its poll: the task to poll, or the finished
 * task's [responseObject] with the measured speed.
 */
data class SpeedPollResponse(
    val taskResultInfo: TaskResultInfo? = null,
    override val status: String? = null,
    val responseObject: TaskResponseObject<SpeedResultData>? = null
) : PollResponse

/** The speeds the gateway measured, in Mbps; a test fills one of them. */
data class SpeedResultData(val downloadSpeed: Double?, val uploadSpeed: Double?)
