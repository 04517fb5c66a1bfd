/*
 * Hosts WIFIConnectedDevicesFragment under the connected-devices title; the fragment itself reads
 * the gateway from its arguments.
 */
package coop.nisc.android.core.smarthubwifi.ui.activity

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.smarthubwifi.ui.fragment.WIFIConnectedDevicesFragment

/** The devices connected to a gateway (the "cpeConfig" extra), and each device's bedtime, name and picture. */
class WIFIConnectedDevicesActivity : WIFIBaseSinglePaneActivity(R.string.wifi_connected_devices_title) {

    override fun onCreatePane(): Fragment = WIFIConnectedDevicesFragment()
}
