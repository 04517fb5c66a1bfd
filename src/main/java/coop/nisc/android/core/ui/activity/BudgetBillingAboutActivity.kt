/*
 * Hosts the budget billing explanation fragment as the single pane under its title string.
 */
package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.BudgetBillingAboutFragment

/** What each budget billing program means, opened from the enrollment's info menu. */
class BudgetBillingAboutActivity : BaseSinglePaneActivity(R.string.budget_billing_about_title) {

    override fun onCreatePane(): Fragment = BudgetBillingAboutFragment()
}
