/*
 * Lists the member's accounts and receivable accounts and opens the matching history screen for
 * the one picked, staying open underneath.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer
import coop.nisc.android.core.ui.fragment.AccountListFragment

/** The member's accounts and receivable accounts; the one picked opens its bill history. */
class SelectAccountForBillHistoryActivity : BaseSinglePaneActivity(R.string.bill_history_title),
    AccountListFragment.AccountSelectedListener {

    override fun onCreatePane(): Fragment = AccountListFragment.newInstance(true)

    override fun accountSelected(account: Account) {
        // A utility account opens BillHistoryActivity with the account as its extra.
        startActivity(Intent(this, BillHistoryActivity::class.java).putExtra("coop.nisc.android.core.Account", account))
    }

    /**
     * A receivable account opens InvoiceBillHistoryActivity with its id and its customer as
     * extras.
     */
    override fun receivableAccountSelected(customer: Customer, accountId: String) {
        startActivity(Intent(this, InvoiceBillHistoryActivity::class.java)
            .putExtra("coop.nisc.android.core.miscellaneousReceivableAccountId", accountId)
            .putExtra("coop.nisc.android.core.miscellaneousReceivableCustomer", customer))
    }
}
