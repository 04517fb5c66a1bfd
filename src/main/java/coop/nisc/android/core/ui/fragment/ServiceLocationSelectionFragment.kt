/*
 * Loads the member's accounts through AccountRetrievalModel, narrowed by the host's service types
 * and the optional AccountServiceMap argument, and pairs every service location with its account.
 * loadLocations fetches off the main thread in the view's lifecycle scope and shows a message on
 * DataProviderException. Otherwise it passes the accounts to showLocations, which reports an empty
 * result, hands a lone location straight to the host, or builds a grouped list whose clicks report
 * the location picked. The host is looked up on every use, so a host that is not an
 * AccountListContext receives nothing.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.lifecycle.lifecycleScope
import coop.nisc.android.core.R
import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.databinding.FragmentAccountListBinding
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.ui.activity.BaseActivity
import coop.nisc.android.core.ui.adapter.LocationAdapter
import coop.nisc.android.core.ui.adapter.LocationAdapter.ServiceLocationAndAccount
import coop.nisc.android.core.util.setupToHandleBottomPaddingInsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Lists the service locations of the member's accounts (only those of the given
 * [AccountServiceMap], when there is one), grouped by customer, and hands the chosen one to the
 * host, an [AccountListContext]. A single location is handed over at once.
 */
class ServiceLocationSelectionFragment : BaseFragment() {

    /**
     * Implemented by the host activity; this fragment reaches it by casting activity and keeps no
     * reference to it.
     */
    interface AccountListContext {
        /** The service types ("E", "W"...) whose accounts are listed; null or empty for all. */
        fun getServiceTypeToDisplay(): List<String>?

        fun accountListDialogCanceled()

        /**
         * onlyAccount is true only when there was a single location and it was passed on without
         * asking the member.
         */
        fun serviceLocationSelected(selectedAccount: Account, serviceLocation: ServiceLocation, onlyAccount: Boolean)
    }

    override fun getPageName(): String? = null

    /**
     * Set in onCreateView and cleared in onDestroyView; showList leaves the view alone when it is
     * null.
     */
    private var _binding: FragmentAccountListBinding? = null

    private val accountListContext get() = activity as? AccountListContext

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentAccountListBinding.inflate(inflater, container, false)
        _binding = binding
        binding.list.setupToHandleBottomPaddingInsets()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadLocations()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun loadLocations() {
        @Suppress("DEPRECATION")
        val accountServiceMap = arguments?.getParcelable<AccountServiceMap>(ACCOUNT_SERVICE_MAP)
        // An empty list becomes null before the call, so the retrieval gets null for both cases.
        val serviceTypes = accountListContext?.getServiceTypeToDisplay()?.takeIf { it.isNotEmpty() }
        showLoadingView()
        viewLifecycleOwner.lifecycleScope.launch {
            val accounts = try {
                // Runs on the IO dispatcher with three false flags and the two filters; a null
                // accounts list becomes empty.
                withContext(Dispatchers.IO) {
                    SmartHubToothpick.getInjector().getInstance(AccountRetrievalModel::class.java)
                        .getAccounts(false, false, false, serviceTypes, accountServiceMap)
                        .accounts.orEmpty()
                }
            } catch (e: DataProviderException) {
                Logger.e(ServiceLocationSelectionFragment::class.java, "Error getting accounts. ", e)
                removeLoadingView()
                // The message comes from the exception's displayable form, with the generic
                // account-loading error as its default.
                showMessageView(
                    getString(R.string.generic_dialog_title_error),
                    getString(e.toDisplayableException(R.string.account_error_loading_accounts_generic).errorRes),
                    true
                )
                // Stops here, so no list is built after a failure.
                return@launch
            }
            removeLoadingView()
            showLocations(accounts)
        }
    }

    private fun showLocations(accounts: List<Account>) {
        // Each account adds one entry per service location, and an account with none adds nothing.
        val locations = accounts.flatMap { account ->
            account.detail.servLocs.map { serviceLocation -> ServiceLocationAndAccount(account, serviceLocation) }
        }
        // singleOrNull is null both for no locations and for two or more, which is why the empty
        // case is checked first in the when.
        val onlyLocation = locations.singleOrNull()
        when {
            locations.isEmpty() ->
                showMessageView(null, getString(R.string.account_toast_service_location_error), true)
            // With exactly one location, the host gets it with onlyAccount true and no list is
            // drawn.
            onlyLocation != null ->
                accountListContext?.serviceLocationSelected(onlyLocation.account, onlyLocation.srvLoc, true)
            else -> showList(locations)
        }
    }

    private fun showList(locations: List<ServiceLocationAndAccount>) {
        // Groups are added below to an initially empty list. A null customer number groups as 0
        // and so sorts first. Customers 20 and 10 show as 10 then 20, each group headed by its
        // first location's customer name.
        val adapter = LocationAdapter(
            requireContext(),
            (requireActivity() as BaseActivity).coopSettings,
            ArrayList(),
            false,
            false,
            false
        )
        // One group per customer, in customer-number order.
        locations.groupBy { it.account.summary.id.custNbr ?: 0L }.toSortedMap().values.forEach { customerLocations ->
            adapter.addGroup(
                customerLocations.first().account.detail.custName,
                ArrayAdapter(requireContext(), 0, customerLocations)
            )
        }
        _binding?.list?.apply {
            this.adapter = adapter
            // Positions for which the adapter yields no location are ignored; the rest go to the
            // host with onlyAccount false.
            setOnItemClickListener { _, _, position, _ ->
                adapter.getItemOrNull(position)?.let { location ->
                    accountListContext?.serviceLocationSelected(location.account, location.srvLoc, false)
                }
            }
        }
    }

    companion object {
        private const val ACCOUNT_SERVICE_MAP = "coop.nisc.android.core.AccountServiceMap"
        private const val SEARCH_FOR_SINGLE_ACCOUNT = "searchForSingleAccount"
        private const val SEARCH_FOR_PAYMENT = "searchForPayment"
        private const val IS_FOR_PAYMENT = "isForPayment"
        private const val INCLUDE_PAYMENT_SOURCE = "includePaymentSource"

        /** The fragment's arguments; a null [accountServiceMap] lists every account. */
        fun getArgsBundle(
            accountServiceMap: AccountServiceMap?,
            searchForSingleAccount: Boolean,
            searchForPayment: Boolean,
            isForPayment: Boolean,
            includePaymentSource: Boolean,
        ): Bundle = Bundle().apply {
            // The keys are the companion's constants, so arguments built here match what
            // loadLocations reads back.
            putParcelable(ACCOUNT_SERVICE_MAP, accountServiceMap)
            putBoolean(SEARCH_FOR_SINGLE_ACCOUNT, searchForSingleAccount)
            putBoolean(SEARCH_FOR_PAYMENT, searchForPayment)
            putBoolean(IS_FOR_PAYMENT, isForPayment)
            putBoolean(INCLUDE_PAYMENT_SOURCE, includePaymentSource)
        }

        fun createInstance(
            accountServiceMap: AccountServiceMap?,
            searchForSingleAccount: Boolean,
            searchForPayment: Boolean,
            isForPayment: Boolean,
            includePaymentSource: Boolean,
        ): ServiceLocationSelectionFragment = ServiceLocationSelectionFragment().apply {
            arguments = getArgsBundle(accountServiceMap, searchForSingleAccount, searchForPayment, isForPayment, includePaymentSource)
        }
    }
}
