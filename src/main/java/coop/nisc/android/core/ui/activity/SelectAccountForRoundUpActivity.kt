/*
 * Shows the round-up account list as its single pane under its title; any handling of a pick is
 * left to that fragment.
 */
package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.RoundUpAccountListFragment

/** The accounts the round-up program allows, to pick the one to enroll. */
class SelectAccountForRoundUpActivity : BaseSinglePaneActivity(R.string.round_up_title) {

    override fun onCreatePane(): Fragment = RoundUpAccountListFragment()
}
