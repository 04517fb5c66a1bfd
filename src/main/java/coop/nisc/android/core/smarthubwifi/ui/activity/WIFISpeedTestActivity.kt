/*
 * Hosts WIFISpeedTestFragment under the speed-test title, creating a fresh fragment for the pane.
 */
package coop.nisc.android.core.smarthubwifi.ui.activity

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.smarthubwifi.ui.fragment.WIFISpeedTestFragment

/** Tests the speeds of the gateway of the "cpeConfig" extra and of this device. */
class WIFISpeedTestActivity : WIFIBaseSinglePaneActivity(R.string.wifi_speed_test_title) {

    override fun onCreatePane(): Fragment = WIFISpeedTestFragment()
}
