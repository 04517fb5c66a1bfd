/*
 * Lists the member's accounts and receivable accounts, and turns a pick into a payment screen
 * started for a result, carrying that one account or invoice and its amount due in the amount
 * extra. A successful payment closes this list and hands RESULT_OK back to whoever opened it;
 * anything else leaves the list open for another pick.
 */
package coop.nisc.android.core.ui.activity

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer
import coop.nisc.android.core.ui.fragment.AccountListFragment

/** The drawer's Pay Partial Amount: the member picks the account, then pays any amount on it. */
class SelectAccountForBillPayActivity : BaseSinglePaneActivity(R.string.pay_partial_title),
    AccountListFragment.AccountSelectedListener {

    override fun onCreatePane(): Fragment = AccountListFragment.newInstance(true)

    override fun accountSelected(account: Account) {
        // The single account is wrapped in a one-entry service map, and its total due goes along
        // as text.
        val intent = Intent(this, PaymentDetailsActivity::class.java)
            .putExtra("coop.nisc.android.core.AccountServiceMap", AccountServiceMap(listOf(account)))
            .putExtra("coop.nisc.android.core.PaymentAmount", account.summary.totalAmtDue.toString())
        startActivityForResult(intent, PAY_REQUEST)
    }

    override fun receivableAccountSelected(customer: Customer, accountId: String) {
        // Only the first invoice for the picked account is paid; when the customer has none for
        // it, nothing opens.
        val invoice = customer.invoices.firstOrNull { it.accountId == accountId } ?: return
        val intent = Intent(this, PaymentDetailsActivity::class.java)
            .putStringArrayListExtra("coop.nisc.android.core.miscellaneousReceivableCustomerIdsList", arrayListOf(customer.id))
            .putExtra("coop.nisc.android.core.miscellaneousReceivableInvoice", invoice)
            .putExtra("coop.nisc.android.core.PaymentAmount", invoice.amountDue.toString())
        startActivityForResult(intent, PAY_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancel, or a result for any other request code, falls through, so the member stays on
        // the list.
        if (requestCode == PAY_REQUEST && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    private companion object {
        const val PAY_REQUEST = 126
    }
}
