/*
 * Declares the suspending call that starts polling an alert's action script on a gateway.
 */
package coop.nisc.android.core.smarthubwifi.server.provider

/** Runs the action scripts of gateway alerts. */
interface WIFIAlertActionProvider {
    suspend fun startAlertActionScriptPolling(alertActionScript: String, cpeId: String, alertId: String): Boolean
}
