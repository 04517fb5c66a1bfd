/*
 * Loads the member's bill-pay data for the email stored in provider preferences and keeps the
 * accounts whose system of record matches the telecom flag from the arguments. It then flattens
 * them into one row per account and service location. The pairs are kept in locations in the same
 * order as the adapter's strings, so a tapped position maps straight back to its pair. That pair
 * opens UsageSummaryFragment in place of this list.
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
import coop.nisc.android.core.extensions.buildAddress
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.industry.SystemOfRecord
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.viewmodel.BillPayViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver

/**
 * The service locations of the member's utility accounts (with [TELECOM] in its arguments, of the
 * telecom accounts), a row each with the account number and address; picking one shows its usage
 * summary in the same screen.
 */
class UsageAccountListFragment : BaseListFragment() {

    /**
     * Index-aligned with the list rows; replaced whole on each successful load and read only by
     * onListItemClick.
     */
    private var locations: List<Pair<Account, ServiceLocation>> = emptyList()

    override fun getPageName(): String = UtilAnalytics.buildPageView("usage", "account list")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_account_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments, or without the flag, the utility accounts are listed.
        val telecom = arguments?.getBoolean(TELECOM, false) ?: false
        val email = SmartHubToothpick.getInjector().getInstance(PreferenceManager::class.java)
            .providerPreferences.getString("email", "") ?: ""
        ViewModelProvider(this).get(BillPayViewModel::class.java)
            .getBillPayData(email, false, null, null)
            .observe(viewLifecycleOwner, LoadableResourceObserver(
                { data ->
                    removeLoadingView()
                    // An account with no system ID counts as non-telecom. An account with two
                    // service locations gives two pairs, and one with none gives no row.
                    locations = data?.accountRetrievalResult?.accounts.orEmpty()
                        .filter { (it.summary.id.systemID?.systemOfRecord == SystemOfRecord.TELECOM) == telecom }
                        .flatMap { account -> account.detail.servLocs.map { account to it } }
                    // The adapter is still set below, with no rows.
                    if (locations.isEmpty()) {
                        showMessageView(getString(R.string.generic_dialog_title_error), getString(R.string.usage_no_accounts), true, null)
                    }
                    listAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, locations.map { (account, location) ->
                        getString(R.string.usage_summary_location, account.summary.id.acctNbr.toString(), location.buildAddress())
                    })
                },
                {
                    // On a failed load the list keeps whatever adapter it had, and the error
                    // message is shown.
                    removeLoadingView()
                    showMessageView(getString(R.string.generic_dialog_title_error),
                        getString(R.string.account_error_loading_accounts_generic), true, null)
                },
                { showLoadingView() })
            )
    }

    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        // A position past the end of locations does nothing.
        val (account, location) = locations.getOrNull(position) ?: return
        // Added to the back stack under SUMMARY_TAG, so Back returns to this list.
        parentFragmentManager.beginTransaction()
            .replace(R.id.root_container, UsageSummaryFragment.newInstance(account, location), SUMMARY_TAG)
            .addToBackStack(SUMMARY_TAG)
            .commit()
    }

    companion object {
        /** Argument: list the telecom accounts instead of the utility ones. */
        const val TELECOM = "telecom"
        private const val SUMMARY_TAG = "usageSummary"

        fun newInstance(telecom: Boolean) = UsageAccountListFragment().apply {
            arguments = Bundle().apply { putBoolean(TELECOM, telecom) }
        }
    }
}
