/*
 * Supplies the single pane, a history list fragment created with true, shown under the payment
 * history title.
 */
package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.HistoryListFragment

/** The payment history of an account (extra …Account). */
class PaymentHistoryActivity : BaseSinglePaneActivity(R.string.payment_history_title) {

    override fun onCreatePane(): Fragment = HistoryListFragment.newInstance(true)
}
