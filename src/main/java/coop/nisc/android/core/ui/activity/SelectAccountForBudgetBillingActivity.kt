/*
 * Shows the budget-billing account list as its single pane under its title; this activity handles
 * no picks itself and leaves them to that fragment.
 */
package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.BudgetBillingAccountListFragment

/** The member's accounts in service, to pick the one to enroll in budget billing. */
class SelectAccountForBudgetBillingActivity : BaseSinglePaneActivity(R.string.budget_billing_title) {

    override fun onCreatePane(): Fragment = BudgetBillingAccountListFragment()
}
