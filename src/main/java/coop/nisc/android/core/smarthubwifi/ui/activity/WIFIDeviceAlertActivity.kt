/*
 * Hosts WIFIDeviceAlertFragment under the device-alert title; the fragment reads the alert from
 * its arguments.
 */
package coop.nisc.android.core.smarthubwifi.ui.activity

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.smarthubwifi.ui.fragment.WIFIDeviceAlertFragment

/** One alert of a gateway (the "deviceAlert" and "cpeConfig" extras) and its action. */
class WIFIDeviceAlertActivity : WIFIBaseSinglePaneActivity(R.string.wifi_device_alert_title) {

    override fun onCreatePane(): Fragment = WIFIDeviceAlertFragment()
}
