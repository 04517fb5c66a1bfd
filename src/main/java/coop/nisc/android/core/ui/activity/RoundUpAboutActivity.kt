/*
 * Supplies RoundUpAboutFragment as the single pane under the round-up about title.
 */
package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.RoundUpAboutFragment

/** The utility's round-up program information, opened from the enrollment's info menu. */
class RoundUpAboutActivity : BaseSinglePaneActivity(R.string.round_up_about_title) {

    override fun onCreatePane(): Fragment = RoundUpAboutFragment()
}
