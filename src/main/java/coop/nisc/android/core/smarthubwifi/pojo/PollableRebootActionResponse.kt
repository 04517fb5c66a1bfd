package coop.nisc.android.core.smarthubwifi.pojo

/** The answer to the reboot request: the task to poll, or no task when it is already done. */
data class PollableRebootActionResponse(val taskResultInfo: TaskResultInfo?)
