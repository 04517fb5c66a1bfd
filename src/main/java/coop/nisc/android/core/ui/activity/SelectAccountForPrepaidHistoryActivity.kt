/*
 * Lists the member's accounts through the shared account list, built with false where the bill-pay
 * and payment-history lists pass true, and opens the prepaid history for the one picked.
 * Receivable picks are ignored, because that callback returns without doing anything.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.ui.fragment.AccountListFragment

/** The member's prepaid accounts (extra …AccountServiceMap); the one picked opens its prepaid history. */
class SelectAccountForPrepaidHistoryActivity : BaseSinglePaneActivity(R.string.prepaid_history_title),
    AccountListFragment.AccountSelectedListener {

    override fun onCreatePane(): Fragment = AccountListFragment.newInstance(false)

    override fun accountSelected(account: Account) {
        startActivity(Intent(this, PrepaidHistoryActivity::class.java).putExtra("coop.nisc.android.core.Account", account))
    }

    override fun receivableAccountSelected(customer: Customer, accountId: String) = Unit
}
