/*
 * Hosts WIFIDeviceAlertListFragment under the alert-list title, creating a fresh fragment for the
 * pane.
 */
package coop.nisc.android.core.smarthubwifi.ui.activity

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.smarthubwifi.ui.fragment.WIFIDeviceAlertListFragment

/** The alerts of the gateway of the "cpeConfig" extra. */
class WIFIDeviceAlertListActivity : WIFIBaseSinglePaneActivity(R.string.wifi_device_alert_list_title) {

    override fun onCreatePane(): Fragment = WIFIDeviceAlertListFragment()
}
