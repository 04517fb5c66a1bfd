package coop.nisc.android.core.ui.fragment

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer
import coop.nisc.android.core.ui.activity.BaseActivity
import coop.nisc.android.core.util.UtilCurrency
import coop.nisc.android.core.viewmodel.BillPayViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver

/**
 * The accounts of the screen's AccountServiceMap and, when asked, the receivable accounts of the
 * member's customers, one row each. A tap goes to the host when it is an [AccountSelectedListener].
 */
class AccountListFragment : BaseFragment() {

    interface AccountSelectedListener {
        fun accountSelected(account: Account)

        fun receivableAccountSelected(customer: Customer, accountId: String)
    }

    private class Row(val title: String, val detail: String, val select: (AccountSelectedListener) -> Unit) {
        override fun toString() = title
    }

    override fun getPageName(): String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_account_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments ?: Bundle()
        val map = args.getParcelable<AccountServiceMap>("coop.nisc.android.core.AccountServiceMap") ?: AccountServiceMap()
        val customerIds = args.getStringArrayList("coop.nisc.android.core.miscellaneousReceivableCustomerIdsList")
        val includeReceivable = args.getBoolean(INCLUDE_RECEIVABLE, false)
        val email = SmartHubToothpick.getInjector().getInstance(SharedPreferences::class.java).getString("email", "").orEmpty()

        ViewModelProvider(this)[BillPayViewModel::class.java]
            .getBillPayData(email, false, null, map)
            .observe(viewLifecycleOwner, LoadableResourceObserver({ data ->
                removeLoadingView()
                val accounts = data?.accountRetrievalResult?.accounts.orEmpty()
                val customers = data?.customers.orEmpty()
                    .filter { includeReceivable || customerIds?.contains(it.id) == true }
                showRows(view, rows(accounts, customers))
            }, { error ->
                removeLoadingView()
                if (!(error is Exception && (requireActivity() as BaseActivity).maybeHandleException(error))) {
                    showMessageView(getString(R.string.generic_dialog_title_error), getString(R.string.generic_dialog_msg_contact_us), true)
                }
            }, { showLoadingView() }))
    }

    private fun rows(accounts: List<Account>, customers: List<Customer>): List<Row> =
        accounts.sortedBy { it.summary.id.acctNbr }.map { account ->
            Row(
                getString(R.string.account_list_text_account, account.summary.id.acctNbr.toString()),
                getString(R.string.account_list_text_amount_due, UtilCurrency.formatCurrency(account.summary.totalAmtDue)),
            ) { it.accountSelected(account) }
        } + customers.flatMap { customer ->
            customer.accountIds.map { accountId ->
                Row(
                    getString(R.string.account_list_text_invoice_account, accountId),
                    getString(R.string.account_list_text_customer, customer.id),
                ) { it.receivableAccountSelected(customer, accountId) }
            }
        }

    private fun showRows(view: View, rows: List<Row>) {
        view.findViewById<View>(R.id.account_list_empty).visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
        val list = view.findViewById<ListView>(R.id.account_list)
        list.adapter = object : ArrayAdapter<Row>(requireContext(), R.layout.two_line_list_item, R.id.list_item_title, rows) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
                super.getView(position, convertView, parent).apply {
                    findViewById<TextView>(R.id.list_item_detail).text = getItem(position)!!.detail
                }
        }
        list.setOnItemClickListener { _, _, position, _ ->
            (activity as? AccountSelectedListener)?.let { rows[position].select(it) }
        }
    }

    companion object {
        /** With it, every receivable account of the member's customers is listed too. */
        const val INCLUDE_RECEIVABLE = "coop.nisc.android.core.includeReceivable"

        @JvmStatic
        fun newInstance(includeReceivable: Boolean) = AccountListFragment().apply {
            arguments = Bundle().apply { putBoolean(INCLUDE_RECEIVABLE, includeReceivable) }
        }
    }
}
