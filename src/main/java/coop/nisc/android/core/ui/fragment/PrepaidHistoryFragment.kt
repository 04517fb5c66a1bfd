/*
 * Shows the prepaid transactions of the account passed in the arguments, fetched through a
 * PrepaidViewModel scoped to this fragment. onViewCreated fills the header, subscribes to
 * livePrepaidHistory, and asks for the history only when the view model holds none, so a recreated
 * view reuses the earlier result. The loaded histories are matched to the account and turned into
 * Row items by row. showRows then hands them to the list and switches the empty view.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider

import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.prepaid.PrepaidTransaction
import coop.nisc.android.core.ui.activity.BaseActivity
import coop.nisc.android.core.util.UtilAccount
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.util.UtilCurrency
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.PrepaidViewModel

/**
 * The prepaid history of the account in the arguments (…Account): its credits and charges, newest
 * first, each with the credit balance after it; the service address above them when the extra
 * "displayServiceLocationInfo" asks for it.
 */
class PrepaidHistoryFragment : BaseFragment() {

    /**
     * ArrayAdapter writes toString into the title view, so the title is what each row shows there;
     * the detail is set separately in getView.
     */
    private class Row(val transaction: PrepaidTransaction, val title: String, val detail: String) {
        override fun toString() = title
    }

    override fun getPageName(): String = UtilAnalytics.buildPageView("billPay", "prepaidHistory")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_prepaid_history, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without an account in the arguments the screen stays blank.
        val account = arguments?.getParcelable<Account>("coop.nisc.android.core.Account") ?: return
        view.findViewById<TextView>(R.id.prepaid_history_account).text =
            getString(R.string.prepaid_history_text_account, account.summary.id.acctNbr.toString())
        view.findViewById<TextView>(R.id.prepaid_history_address).apply {
            if (arguments?.getBoolean("displayServiceLocationInfo") == true) text = UtilAccount.buildAddress(account)
            else visibility = View.GONE
        }
        val viewModel = ViewModelProvider(this)[PrepaidViewModel::class.java]
        viewModel.livePrepaidHistory.observe(viewLifecycleOwner, LoadableResourceObserver({ histories ->
            removeLoadingView()
            // The result may hold histories for several accounts. The one whose accountId equals
            // this account number as text is used; if none matches, the list is empty and the
            // empty view shows.
            val history = histories.orEmpty().firstOrNull { it.accountId == account.summary.id.acctNbr.toString() }
            showRows(view, history?.details.orEmpty().map { row(it) })
        }, { error ->
            removeLoadingView()
            // The activity gets the first chance to handle an exception. The load-error message
            // appears only when it does not, or when the error is not an Exception.
            if (!(error is Exception && (requireActivity() as BaseActivity).maybeHandleException(error))) {
                showMessageView(getString(R.string.bill_pay_text_prepaid_detail_load_error_title),
                    getString(R.string.bill_pay_text_prepaid_detail_load_error_message), true)
            }
        }, { showLoadingView() }))
        // A value already present means this view model has loaded before, so no second request is
        // made.
        if (viewModel.livePrepaidHistory.value == null) {
            viewModel.getPrepaidHistory(false, arrayListOf(account))
        }
    }

    /**
     * The title joins the formatted amount with the description, and the detail joins the date
     * with the balance after the transaction. Missing text becomes empty.
     */
    private fun row(transaction: PrepaidTransaction) = Row(
        transaction,
        getString(R.string.prepaid_history_text_row, UtilCurrency.formatCurrency(transaction.amount),
            transaction.description.orEmpty()),
        getString(R.string.prepaid_history_text_row_detail, transaction.date.orEmpty(),
            UtilCurrency.formatCurrency(transaction.balance)),
    )

    private fun showRows(view: View, rows: List<Row>) {
        view.findViewById<View>(R.id.prepaid_history_empty).visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
        view.findViewById<ListView>(R.id.prepaid_history_list).adapter =
            object : ArrayAdapter<Row>(requireContext(), R.layout.two_line_list_item, R.id.list_item_title, rows) {
                override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
                    super.getView(position, convertView, parent).apply {
                        // Fills the second line, which the base adapter leaves untouched.
                        findViewById<TextView>(R.id.list_item_detail).text = getItem(position)!!.detail
                    }
            }
    }
}
