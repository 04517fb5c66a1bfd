package coop.nisc.android.core.smarthubwifi.pojo

/** The answer to the pause request: the task to poll, or no task when it is already done. */
data class PollablePauseResponse(val taskResultInfo: TaskResultInfo?)
