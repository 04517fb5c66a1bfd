/*
 * Lists the accounts a user may pick for automatic payment. onViewCreated observes
 * CopyAutoPayViewModel and starts the retrieval. On success the accounts are narrowed to active,
 * non-prepaid ones, and then by the AccountServiceMap argument when that has a filter. They are
 * kept in the accounts field in the same order as the adapter's rows, so a clicked position
 * indexes the field directly.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ListView
import androidx.fragment.app.viewModels
import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.pojo.utility.ConfigurationManager
import coop.nisc.android.core.ui.adapter.AccountAdapter
import coop.nisc.android.core.util.UtilAccount
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.viewmodel.CopyAutoPayViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver

/**
 * The accounts that may pay automatically (active, not prepaid, of the AccountServiceMap the
 * screen is opened with), each with its automatic payment method, read anew from the server each
 * time the list shows. Picking one hands it to the host's [AutoPayAccountSelectedListener].
 */
class AutoPayAccountListFragment : BaseListFragment() {

    interface AutoPayAccountSelectedListener {
        fun autoPayAccountSelected(account: Account)
    }

    private val copyAutoPayViewModel: CopyAutoPayViewModel by viewModels()

    /**
     * Mirrors the adapter's rows; it stays empty until the first successful load, so earlier
     * clicks find nothing.
     */
    private var accounts: List<Account> = emptyList()

    override fun getPageName(): String = UtilAnalytics.buildPageView("billPay", "autoPayAccounts")

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read once per view and given to each adapter built below.
        val settings = SmartHubToothpick.getInjector().getInstance(ConfigurationManager::class.java).coopConfiguration.settings
        copyAutoPayViewModel.liveAccountRetrievalResult.observe(viewLifecycleOwner, LoadableResourceObserver(
            { result ->
                removeLoadingView()
                val accountServiceMap = arguments?.getParcelable<AccountServiceMap>("coop.nisc.android.core.AccountServiceMap")
                val all = UtilAccount.getActiveAccounts(result?.accounts.orEmpty()).filter { !UtilAccount.isAccountPrepaid(it) }
                // A missing map, or one whose filter is empty, keeps every account. For example, 3
                // active accounts with 1 prepaid leave 2, which a non-empty map may narrow
                // further.
                accounts = if (accountServiceMap == null || accountServiceMap.filterIsEmpty()) all else accountServiceMap.filterAccountsWithServiceMap(all)
                listAdapter = AccountAdapter(requireContext(), settings).apply { addAll(accounts) }
            },
            {
                removeLoadingView()
                // Dismissing this error finishes the host activity.
                showMessageView(getString(R.string.generic_dialog_title_error), getString(R.string.account_text_unable_to_get_accounts), true, null)
            },
            { showLoadingView() }
        ))
        copyAutoPayViewModel.retrieveAccountData()
    }

    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        // getOrNull ignores a position past the list, and a host that is not an
        // AutoPayAccountSelectedListener gets no call.
        accounts.getOrNull(position)?.let { (activity as? AutoPayAccountSelectedListener)?.autoPayAccountSelected(it) }
    }
}
