/*
 * Puts a new EditNormalSettingsFragment into the single pane, under the manage-notifications title
 * it shares with the per-notification screen. The fragment gets no arguments here.
 */
package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.EditNormalSettingsFragment

/**
 * One notification category as a whole (extras EMAIL_SUBSCRIPTION_TYPE, its id, and EMAIL_DISPLAY,
 * its name): the member's contacts, each on or off for all its notifications ([EditNormalSettingsFragment]).
 */
class EditNormalSettingsActivity : BaseSinglePaneActivity(R.string.manage_notifications_title) {

    override fun onCreatePane(): Fragment = EditNormalSettingsFragment()
}
