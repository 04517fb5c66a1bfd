package coop.nisc.android.core.smarthubwifi.pojo

/** The `responseObject` of a finished task: its [resultData]. */
data class TaskResponseObject<T>(val resultData: T?)
