package coop.nisc.android.core.smarthubwifi.pojo

/** The answer to the executeAlarmActionScript request: the task to poll, or no task when it is already done. */
data class PollableAlertActionResponse(val taskResultInfo: TaskResultInfo?)
