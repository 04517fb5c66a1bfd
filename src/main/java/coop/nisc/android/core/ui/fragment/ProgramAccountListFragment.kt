/*
 * Base for screens that list the member's accounts for one billing program and react when one is
 * picked. loadAccounts reads the stored email and the AccountServiceMap argument and asks
 * BillPayViewModel for the bill-pay data. On success it keeps the payment extensions and the
 * accounts that filterAccounts lets through. Subclasses narrow the list with filterAccounts,
 * change the row text with describeAccount, and receive the tapped account in onAccountSelected.
 * List items and accounts share one order, which is how a tapped position finds its account.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView

import androidx.lifecycle.ViewModelProvider

import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.pojo.payment.PaymentExtension
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.util.UtilCurrency
import coop.nisc.android.core.viewmodel.BillPayViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The member's accounts for one of the billing programs (payment extensions, budget billing,
 * round-up), limited to the AccountServiceMap the screen was opened with; picking one hands it to
 * [onAccountSelected].
 */
abstract class ProgramAccountListFragment : BaseListFragment() {

    /**
     * Kept in the same order as the list items, so a row position indexes this list.
     */
    protected var accounts: List<Account> = emptyList()
    protected var paymentExtensions: List<PaymentExtension> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_account_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadAccounts(false)
    }

    /** Reads the accounts (and their payment extensions), from the server when [forceRefresh]. */
    protected fun loadAccounts(forceRefresh: Boolean) {
        // With no stored email, an empty string is used rather than null.
        val email = SmartHubToothpick.getInjector().getInstance(PreferenceManager::class.java)
            .providerPreferences.getString("email", "") ?: ""
        val accountServiceMap = arguments?.getParcelable<AccountServiceMap>("coop.nisc.android.core.AccountServiceMap")
        // Each call attaches a new observer to the returned data, and the list is rebuilt every
        // time it delivers.
        ViewModelProvider(this).get(BillPayViewModel::class.java)
            .getBillPayData(email, forceRefresh, null, accountServiceMap)
            .observe(viewLifecycleOwner, LoadableResourceObserver(
                { data ->
                    removeLoadingView()
                    paymentExtensions = data?.extensions.orEmpty()
                    accounts = filterAccounts(data?.accountRetrievalResult?.accounts.orEmpty())
                    // Row text comes from describeAccount. By default it is the personal account
                    // number, or else the numeric one, followed by the amount due and the due
                    // date.
                    listAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, accounts.map { describeAccount(it) })
                },
                {
                    removeLoadingView()
                    showMessageView(getString(R.string.generic_dialog_title_error),
                        getString(R.string.account_error_loading_accounts_generic), true, null)
                },
                { showLoadingView() })
            )
    }

    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        // A position beyond the loaded accounts is ignored.
        accounts.getOrNull(position)?.let { onAccountSelected(it) }
    }

    /** The accounts the program offers, of the member's [accounts]. */
    protected open fun filterAccounts(accounts: List<Account>): List<Account> = accounts

    /** The account's row: its number, amount due and due date. */
    protected open fun describeAccount(account: Account): String =
        getString(R.string.program_account_row, account.summary.persAcctNbr ?: account.summary.id.acctNbr.toString(),
            UtilCurrency.formatCurrency(account.summary.totalAmtDue), formatDate(account.summary.dueDate))

    /**
     * Called with the account of the tapped row.
     */
    protected abstract fun onAccountSelected(account: Account)

    /** An ISO date (yyyy-MM-dd) as the member reads it. */
    protected fun formatDate(isoDate: String?): String {
        // A null or unparseable input is returned as it came, with null becoming an empty string,
        // so the row still shows something; an input such as "soon" comes back unchanged.
        val date = isoDate?.let {
            try {
                SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(it)
            } catch (e: ParseException) {
                null
            }
        } ?: return isoDate.orEmpty()
        // Always US medium style, whatever the device locale.
        return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US).format(date)
    }
}
