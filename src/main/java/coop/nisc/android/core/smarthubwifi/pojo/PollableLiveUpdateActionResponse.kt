package coop.nisc.android.core.smarthubwifi.pojo

/** The answer to the deviceOptions request: the task to poll, or no task when it is already done. */
data class PollableLiveUpdateActionResponse(val taskResultInfo: TaskResultInfo?)
