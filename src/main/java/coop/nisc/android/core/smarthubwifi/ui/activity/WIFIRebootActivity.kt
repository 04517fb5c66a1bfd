/*
 * Hosts WIFIRebootFragment under the reboot title, creating a fresh fragment for the pane.
 */
package coop.nisc.android.core.smarthubwifi.ui.activity

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.smarthubwifi.ui.fragment.WIFIRebootFragment

/** Reboots the gateway of the "cpeConfig" extra. */
class WIFIRebootActivity : WIFIBaseSinglePaneActivity(R.string.wifi_reboot_title) {

    override fun onCreatePane(): Fragment = WIFIRebootFragment()
}
