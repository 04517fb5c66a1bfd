/*
 * Shows one account's bill or payment history as a ListView with a fixed, non-selectable header.
 * onViewCreated reads the arguments, works out an account number, installs the header from
 * header() and an empty adapter, then observes the matching HistoryViewModel loader. Each result
 * is mapped to Row items and handed to show(), which swaps in a new adapter and toggles the
 * header's empty note. The PAYMENTS flag set by newInstance decides the header layout and texts,
 * and which loader runs. With no account number at all, nothing is loaded and only the empty note
 * appears.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.HistoryListHeaderBinding
import coop.nisc.android.core.databinding.HistoryListHeaderWithScheduledPaymentsBinding
import coop.nisc.android.core.databinding.InvoiceHistoryListHeaderBinding
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer
import coop.nisc.android.core.ui.activity.BaseActivity
import coop.nisc.android.core.util.UtilCurrency
import coop.nisc.android.core.viewmodel.HistoryViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver

/**
 * The bill history or the payment history of one account (extra "…Account") or of one receivable
 * account of an invoice customer (extras "…miscellaneousReceivableAccountId" and
 * "…miscellaneousReceivableCustomer"), newest first. An account's payment history shows its
 * scheduled payments above the list ([ScheduledPaymentSummaryListFragment]).
 */
class HistoryListFragment : BaseFragment() {

    /**
     * ArrayAdapter writes each item's toString() into the title view, so toString returns the
     * title; the detail line is filled in by adapter()'s getView.
     */
    private class Row(val title: String, val detail: String) {
        override fun toString() = title
    }

    /**
     * Read from the arguments on every use; false when there are no arguments or the flag was
     * never put.
     */
    private val payments get() = arguments?.getBoolean(PAYMENTS, false) ?: false

    override fun getPageName(): String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_history_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An empty Bundle lets the reads below yield null instead of failing when the fragment has
        // no arguments.
        val args = arguments ?: Bundle()
        val account = args.getParcelable<Account>("coop.nisc.android.core.Account")
        val customer = args.getParcelable<Customer>("coop.nisc.android.core.miscellaneousReceivableCustomer")
        // The Account's number wins; otherwise the receivable id string is parsed, and a value
        // that is not a whole number (for example "12a") gives null, which stops loading below.
        val accountId = account?.summary?.id?.acctNbr ?: args.getString("coop.nisc.android.core.miscellaneousReceivableAccountId")?.toLongOrNull()
        val list = view.findViewById<ListView>(R.id.history_list)
        val header = header(list, account, customer, accountId)
        // Forces full width and content height on the header, whatever its layout root asked for.
        header.first.layoutParams = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT)
        // Not selectable, so taps on it are ignored; it stays in place while show() replaces the
        // adapter.
        list.addHeaderView(header.first, null, false)
        // An empty adapter lets the header show before any history arrives.
        list.adapter = adapter(emptyList())

        // Only on first creation: after a restore, the child fragment manager already holds the
        // scheduled payments fragment, and replacing it again would start it over. The 0L fallback
        // covers an account without a number.
        if (payments && account != null && savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.scheduled_payments_container, ScheduledPaymentSummaryListFragment.newInstance(accountId ?: 0L))
                .commit()
        }
        // With no account number, the empty note is the whole content and no view model is
        // created.
        if (accountId == null) {
            header.second.visibility = View.VISIBLE
            return
        }
        // Scoped to this fragment, so a loaded history outlives a configuration change.
        val viewModel = ViewModelProvider(this)[HistoryViewModel::class.java]
        // The activity may claim an Exception (maybeHandleException returns true); anything it
        // does not claim, and any non-Exception Throwable, gets the generic error message.
        val onError: (Throwable) -> Unit = { error ->
            removeLoadingView()
            if (!(error is Exception && (requireActivity() as BaseActivity).maybeHandleException(error))) {
                showMessageView(getString(R.string.generic_dialog_title_error), getString(R.string.history_error_loading), false)
            }
        }
        if (payments) {
            // Observed through viewLifecycleOwner, so callbacks stop once the view is gone; the
            // third callback shows the loading view while the request runs.
            viewModel.getPaymentHistory(accountId).observe(viewLifecycleOwner, LoadableResourceObserver({ history ->
                removeLoadingView()
                // A null history becomes an empty list, which makes show() reveal the empty note.
                show(list, header.second, history.orEmpty().map {
                    Row(getString(R.string.history_text_payment, UtilCurrency.formatCurrency(it.amount), PaymentConfirmationFragment.formatDay(it.paymentDate)),
                        getString(R.string.history_text_payment_detail, it.method.orEmpty(), it.status.orEmpty()))
                })
            }, onError, { showLoadingView() }))
        } else {
            viewModel.getBillHistory(accountId).observe(viewLifecycleOwner, LoadableResourceObserver({ history ->
                removeLoadingView()
                show(list, header.second, history.orEmpty().map {
                    Row(getString(R.string.history_text_bill, UtilCurrency.formatCurrency(it.amount), PaymentConfirmationFragment.formatDay(it.billDate)),
                        getString(R.string.history_text_bill_detail, PaymentConfirmationFragment.formatDay(it.dueDate)))
                })
            }, onError, { showLoadingView() }))
        }
    }

    /** The list's header and its empty-list note. */
    private fun header(list: ListView, account: Account?, customer: Customer?, accountId: Long?): Pair<View, TextView> {
        // Three header layouts: the invoice customer's when there is no Account, one with room for
        // scheduled payments for payment history, and a plain one for bills. Each starts with the
        // empty note and the marketing banner hidden.
        val inflater = layoutInflater
        val headerText = getString(if (payments) R.string.history_header_payments else R.string.history_header_bills)
        val emptyText = getString(if (payments) R.string.history_empty_payments else R.string.history_empty_bills)
        if (account == null) {
            val binding = InvoiceHistoryListHeaderBinding.inflate(inflater, list, false)
            // A missing receivable number leaves the number in the label blank.
            binding.accountDetailsLabel.text = getString(R.string.history_label_invoice_account, accountId?.toString().orEmpty())
            binding.customerNameNumber.text = getString(R.string.history_label_customer, customer?.id.orEmpty())
            binding.historyHeader.text = headerText
            binding.empty.text = emptyText
            binding.empty.visibility = View.GONE
            binding.marketingBanner.visibility = View.GONE
            return binding.root to binding.empty
        }
        val label = getString(R.string.history_label_account, account.summary.id.acctNbr.toString())
        if (payments) {
            val binding = HistoryListHeaderWithScheduledPaymentsBinding.inflate(inflater, list, false)
            binding.accountDetailsLabel.text = label
            binding.historyHeader.text = headerText
            binding.empty.text = emptyText
            binding.empty.visibility = View.GONE
            binding.marketingBanner.visibility = View.GONE
            return binding.root to binding.empty
        }
        val binding = HistoryListHeaderBinding.inflate(inflater, list, false)
        binding.accountDetailsLabel.text = label
        binding.historyHeader.text = headerText
        binding.empty.text = emptyText
        binding.empty.visibility = View.GONE
        binding.marketingBanner.visibility = View.GONE
        return binding.root to binding.empty
    }

    /**
     * A new adapter is built for every result rather than updating the old one.
     */
    private fun show(list: ListView, empty: TextView, rows: List<Row>) {
        empty.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
        list.adapter = adapter(rows)
    }

    /**
     * ArrayAdapter fills list_item_title itself; getView then fills list_item_detail. getItem is
     * non-null for any position the list asks for.
     */
    private fun adapter(rows: List<Row>) =
        object : ArrayAdapter<Row>(requireContext(), R.layout.two_line_list_item, R.id.list_item_title, rows) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
                super.getView(position, convertView, parent).apply {
                    findViewById<TextView>(R.id.list_item_detail).text = getItem(position)!!.detail
                }
        }

    companion object {
        private const val PAYMENTS = "coop.nisc.android.core.paymentHistory"

        @JvmStatic
        fun newInstance(payments: Boolean) = HistoryListFragment().apply {
            arguments = Bundle().apply { putBoolean(PAYMENTS, payments) }
        }
    }
}
