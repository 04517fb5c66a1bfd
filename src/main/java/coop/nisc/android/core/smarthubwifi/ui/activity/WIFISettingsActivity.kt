/*
 * Hosts WIFISettingsFragment under the settings title, creating a fresh fragment for the pane.
 */
package coop.nisc.android.core.smarthubwifi.ui.activity

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.smarthubwifi.ui.fragment.WIFISettingsFragment

/** The Wi-Fi settings (options) of the gateway of the "cpeId" extra. */
class WIFISettingsActivity : WIFIBaseSinglePaneActivity(R.string.wifi_settings_title) {

    override fun onCreatePane(): Fragment = WIFISettingsFragment()
}
