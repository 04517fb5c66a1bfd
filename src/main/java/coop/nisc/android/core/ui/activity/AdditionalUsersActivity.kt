/*
 * Shows the added-users list as the single pane under its title; the fragment does the work.
 */
package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.AdditionalUsersFragment

/** The users the member has added to their accounts ([AdditionalUsersFragment]), opened from Settings. */
class AdditionalUsersActivity : BaseSinglePaneActivity(R.string.additional_users_title) {

    override fun onCreatePane(): Fragment = AdditionalUsersFragment()
}
