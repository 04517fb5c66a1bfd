package coop.nisc.android.core.smarthubwifi.server

/**
 * The Wi-Fi gateway's background work of this kind, tagged with this class's name; only
 * cancelling it (at the end of a session) is built yet.
 */
class WIFISettingsService {
    companion object {
        fun cancelWork() = cancelWifiWork(WIFISettingsService::class.java)
    }
}
