/*
 * Shows the history list fragment, created with false, as the screen's single pane under the bill
 * history title.
 */
package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.HistoryListFragment

/** The bill history of an account (extra …Account). */
class BillHistoryActivity : BaseSinglePaneActivity(R.string.bill_history_title) {

    override fun onCreatePane(): Fragment = HistoryListFragment.newInstance(false)
}
