package coop.nisc.android.core.smarthubwifi.pojo

/** The answer to the bedtimePCSettings request: the task to poll, or no task when it is already done. */
data class PollableBedtimePCResponse(val taskResultInfo: TaskResultInfo?)
