package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.SettingsFragment

/** The member's settings ([SettingsFragment]), opened from the drawer. */
class SettingsActivity : BaseSinglePaneActivity(R.string.settings_title) {

    override fun onCreatePane(): Fragment = SettingsFragment()
}
