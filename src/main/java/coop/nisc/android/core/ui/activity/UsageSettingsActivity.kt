/*
 * Picks one of two panes from whether the launching intent carries a meters extra.
 */
package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.MeterDescriptionFragment
import coop.nisc.android.core.ui.fragment.UsageSettingsFragment

/**
 * The usage settings. Opened by the usage summary with its location's account, location and
 * meters, it shows what the summary displays ([UsageSettingsFragment]); without meters (from
 * Settings, or the summary's meter descriptions) it shows the meters' descriptions
 * ([MeterDescriptionFragment]).
 */
class UsageSettingsActivity : BaseSinglePaneActivity(R.string.usage_settings_title) {

    /**
     * Only the presence of the extra counts: a meters extra opens the usage settings whatever it
     * holds.
     */
    override fun onCreatePane(): Fragment =
        if (intent.hasExtra("coop.nisc.android.core.meters")) UsageSettingsFragment() else MeterDescriptionFragment()
}
