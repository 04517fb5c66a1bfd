/*
 * Puts a new DisplayAdvancedSettingsFragment into the single pane, under the manage-notifications
 * title. The fragment is built with no arguments of its own.
 */
package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.DisplayAdvancedSettingsFragment

/**
 * One notification category (extra "category", its id): the member's contacts for each of its
 * notifications ([DisplayAdvancedSettingsFragment]).
 */
class DisplayAdvancedSettingsActivity : BaseSinglePaneActivity(R.string.manage_notifications_title) {

    override fun onCreatePane(): Fragment = DisplayAdvancedSettingsFragment()
}
