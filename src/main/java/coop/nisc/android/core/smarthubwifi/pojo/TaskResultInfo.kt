package coop.nisc.android.core.smarthubwifi.pojo

/** The task a device request started: poll it by [taskId] after [pollIntervalMs]. */
data class TaskResultInfo(val taskId: String, val pollIntervalMs: Long)
