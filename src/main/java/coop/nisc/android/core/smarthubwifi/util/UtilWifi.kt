/*
 * Holds a static helper that reaches the Wi-Fi alert and speed-test managers through the app's
 * injector and empties both, so callers need no reference to either manager.
 */
package coop.nisc.android.core.smarthubwifi.util

import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.smarthubwifi.server.WIFIAlertManager
import coop.nisc.android.core.smarthubwifi.server.WIFISpeedTestManager

class UtilWifi {
    companion object {

        /** Forgets what the Wi-Fi managers kept of the gateways: resolved alerts, measured speeds. */
        fun clearWifiManagers() {
            val injector = SmartHubToothpick.getInjector()
            injector.getInstance(WIFIAlertManager::class.java).clear()
            injector.getInstance(WIFISpeedTestManager::class.java).clear()
        }
    }
}
