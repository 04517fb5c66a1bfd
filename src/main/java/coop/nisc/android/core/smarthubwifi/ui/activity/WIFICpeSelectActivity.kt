/*
 * Hosts WIFICpeSelectFragment under the gateway-selection title, creating a fresh fragment for the
 * pane.
 */
package coop.nisc.android.core.smarthubwifi.ui.activity

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.smarthubwifi.ui.fragment.WIFICpeSelectFragment

/** Picks the gateway to manage when the subscriber has several. */
class WIFICpeSelectActivity : WIFIBaseSinglePaneActivity(R.string.wifi_cpe_select_title) {

    override fun onCreatePane(): Fragment = WIFICpeSelectFragment()
}
