package coop.nisc.android.core.smarthubwifi.server

/**
 * The Wi-Fi gateway's background work of this kind, tagged with this class's name; only
 * cancelling it (at the end of a session) is built yet.
 */
class WIFIAlertActionService {
    companion object {
        fun cancelWork() = cancelWifiWork(WIFIAlertActionService::class.java)
    }
}
