package coop.nisc.android.core.smarthubwifi.pojo

/** Asks the gateway to run the [script] of one of its alerts. */
data class AlertActionRequest(val script: String)
