package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.ComingSoonFragment

/** The usage settings, opened from Settings. Not offered yet: its title over a note that it is not available. */
class UsageSettingsActivity : BaseSinglePaneActivity(R.string.usage_settings_title) {

    override fun onCreatePane(): Fragment = ComingSoonFragment()
}
