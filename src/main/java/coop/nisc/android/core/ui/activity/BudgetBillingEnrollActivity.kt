/*
 * Hosts the budget billing enrollment fragment in a single pane. The title comes from
 * coopSettings' screen title with HTML tags removed, or from a default string when that title is
 * null or empty. The activity sets result code 1300 when the dialog tagged enrollSuccess is
 * dismissed.
 */
package coop.nisc.android.core.ui.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.BudgetBillingEnrollFragment
import coop.nisc.android.core.ui.fragment.MessageDialogFragment
import coop.nisc.android.core.util.UtilHtml
import coop.nisc.android.core.util.UtilString

class BudgetBillingEnrollActivity : BaseSinglePaneActivity(), MessageDialogFragment.MessageDialogListener {

    override fun onCreatePane(): Fragment {
        return BudgetBillingEnrollFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This runs after super.onCreate, so it replaces any title set there.
        if (!UtilString.isNullOrEmpty(coopSettings.budgetBillingScreenTitle)) {
            title = UtilHtml.removeHtmlTags(coopSettings.budgetBillingScreenTitle)
        } else {
            setTitle(R.string.budget_billing_enrollment_details_title)
        }
    }

    override fun messageDialogDismissed(tag: String?) {
        // The match is case-sensitive, and a null tag never matches, so dismissing any other
        // dialog leaves the result unchanged.
        if (tag.equals("enrollSuccess", ignoreCase = false)) {
            setResult(1300)
        }
    }
}
