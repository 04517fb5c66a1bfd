/*
 * Shows the account list fragment, created with false, as the single pane, titled with the
 * billable accounts string.
 */
package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.AccountListFragment

/** The accounts and receivable accounts a payment is for, as the review lists them (extras of PaymentReviewFragment). */
class BillableActivity : BaseSinglePaneActivity(R.string.billable_accounts_title) {

    override fun onCreatePane(): Fragment = AccountListFragment.newInstance(false)
}
