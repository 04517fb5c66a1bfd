/*
 * Supplies the single pane, a PrepaidHistoryFragment, shown under the prepaid history title.
 */
package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.PrepaidHistoryFragment

/** The prepaid history of an account (extra …Account). */
class PrepaidHistoryActivity : BaseSinglePaneActivity(R.string.prepaid_history_title) {

    override fun onCreatePane(): Fragment = PrepaidHistoryFragment()
}
