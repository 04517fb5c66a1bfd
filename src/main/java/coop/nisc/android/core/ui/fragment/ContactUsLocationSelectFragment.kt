/*
 * Shows the service locations the user can contact about, grouped by customer, and hands the
 * chosen one to the hosting activity. The fragment collects the view model's UI state while its
 * view is started, and re-binds the list, loading indicator and error dialog on each emission. A
 * single location is selected automatically. An empty map shows a no-accounts dialog instead. A
 * location the view model rejects shows a cannot-report message rather than navigating.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.FragmentAccountListBinding
import coop.nisc.android.core.pojo.contactus.ContactOption
import coop.nisc.android.core.pojo.messenger.contact.RegisteredContact
import coop.nisc.android.core.ui.DisplayableException
import coop.nisc.android.core.ui.adapter.LocationAdapter
import coop.nisc.android.core.ui.state.ContactUsLocationSelectUiState
import coop.nisc.android.core.util.setupToHandleBottomPaddingInsets
import coop.nisc.android.core.viewmodel.fragment.ContactUsLocationSelectViewModel
import kotlinx.coroutines.launch
import java.util.SortedMap

/**
 * Written by newInstance and read back once by startContactOption.
 */
private const val CONTACT_OPTION_KEY = "contactOption"

/**
 * Lets showNoAccountsMessage find a dialog that is already showing, so repeated state emissions
 * don't stack copies of it.
 */
private const val NO_ACCOUNTS_DIALOG_TAG = "noAccountsDialog"

class ContactUsLocationSelectFragment : BaseFragment() {
    /**
     * Implemented by the host activity; selectLocation casts to it safely, so a host without it
     * gets no navigation. onlyAccount is true only when the location was picked automatically.
     */
    interface NavigationListener {
        fun goToNextScreen(
            serviceLocationAndAccount: LocationAdapter.ServiceLocationAndAccount,
            contactOption: ContactOption,
            contacts: List<RegisteredContact>,
            onlyAccount: Boolean
        )
    }

    override fun getPageName(): String? = null

    private var _binding: FragmentAccountListBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding: FragmentAccountListBinding get() = _binding!!

    /**
     * Resolved lazily and only once; it is null when there are no arguments or no stored option.
     * API 33 and above use the typed getParcelable overload.
     */
    private val startContactOption: ContactOption? by lazy {
        arguments?.let {
            if (Build.VERSION.SDK_INT >= 33) {
                it.getParcelable(CONTACT_OPTION_KEY, ContactOption::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getParcelable(CONTACT_OPTION_KEY)
            }
        }
    }

    internal val viewModel: ContactUsLocationSelectViewModel by viewModels {
        ContactUsLocationSelectViewModel.Factory(startContactOption)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentAccountListBinding.inflate(inflater, container, false)
        binding.list.setupToHandleBottomPaddingInsets()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        scheduleStateBinding()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun scheduleStateBinding() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts on return, so
            // bindState never touches a destroyed binding.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { uiState ->
                    bindState(uiState)
                }
            }
        }
    }

    /**
     * Every emission re-runs all three binders in this order, so each one must cope with being
     * called again for the same state.
     */
    internal fun bindState(uiState: ContactUsLocationSelectUiState) {
        bindLocationList(uiState.listData)
        bindLoading(uiState.isLoading)
        bindError(uiState.error)
    }

    private fun bindLocationList(listData: ContactUsLocationSelectUiState.ListData?) {
        // Null list data leaves the view as it is.
        if (listData == null) return

        if (listData.customerToLocationMap.isEmpty()) {
            showNoAccountsMessage()
            return
        }

        // A single customer with a single location is selected right away.
        val singleLocation = listData.customerToLocationMap.values.singleOrNull()?.singleOrNull()
        // One customer with two locations gives null from the inner singleOrNull. Two customers
        // with one location each gives null from the outer one. Both cases fall through to the
        // list.
        if (singleLocation != null) {
            selectLocation(singleLocation, listData.contactOption, true)
            return
        }

        showLocationList(listData)
    }

    private fun bindLoading(isLoading: Boolean) {
        if (isLoading) {
            showLoadingView()
        } else {
            removeLoadingView()
        }
    }

    private fun bindError(error: DisplayableException?) {
        if (error != null) {
            showMessageView(
                getString(R.string.generic_dialog_title_error),
                getString(error.errorRes),
                // A load error leaves no list to choose from, so the screen closes with the dialog.
                true
            )
            // Reported to the view model right after the dialog is shown.
            viewModel.errorShown()
        }
    }

    private fun selectLocation(
        serviceLocationAndAccount: LocationAdapter.ServiceLocationAndAccount,
        contactOption: ContactOption,
        onlyLocationAndContactOption: Boolean = false
    ) {
        // When the location was auto-selected, a rejection closes the screen on dismiss, since
        // there is nothing else to pick.
        if (viewModel.canSelect(serviceLocationAndAccount)) {
            (activity as? NavigationListener)?.goToNextScreen(
                serviceLocationAndAccount,
                contactOption,
                viewModel.outageContacts,
                onlyLocationAndContactOption
            )
        } else {
            showCannotSelectMessage(onlyLocationAndContactOption)
        }
    }

    private fun showLocationList(listData: ContactUsLocationSelectUiState.ListData) {
        val adapter = constructAdapter(listData)
        populate(adapter, listData.customerToLocationMap)

        binding.list.apply {
            this.adapter = adapter
            // Positions for which getItemOrNull returns null are ignored.
            setOnItemClickListener { _, _, position, _ ->
                adapter.getItemOrNull(position)?.let { location ->
                    selectLocation(location, listData.contactOption)
                }
            }
        }
    }

    /**
     * The payment extensions are copied into a new ArrayList before being handed to the adapter.
     */
    private fun constructAdapter(listData: ContactUsLocationSelectUiState.ListData): LocationAdapter {
        return LocationAdapter(
            requireContext(),
            listData.coopSettings,
            ArrayList(listData.paymentExtensions),
            listData.coopSettings.showPaymentExtensions,
            false,
            false
        )
    }

    private fun populate(
        adapter: LocationAdapter,
        locationsByCustomer: SortedMap<String, List<LocationAdapter.ServiceLocationAndAccount>>
    ) {
        // Groups follow the SortedMap's key order, and each group is titled with the customer name
        // from its first location's account.
        for (customerLocations in locationsByCustomer.values) {
            adapter.addGroup(
                customerLocations.first().account.detail.custName,
                ArrayAdapter(requireContext(), 0, customerLocations)
            )
        }
    }

    private fun showNoAccountsMessage() {
        // Skips showing the dialog if one with this tag is already attached, for example after the
        // state is collected again on restart.
        if (parentFragmentManager.findFragmentByTag(NO_ACCOUNTS_DIALOG_TAG) == null) {
            val title = getString(viewModel.noAccountsTitle)
            val message = viewModel.noAccountsMessage.getString(requireContext())
            showMessageView(title, message, true, NO_ACCOUNTS_DIALOG_TAG)
        }
    }

    private fun showCannotSelectMessage(finishOnDismiss: Boolean) {
        // A null message means a rejected selection shows nothing and stays on the list.
        viewModel.cannotReportMessage?.let { stringOrRes ->
            val title = getString(R.string.contact_dialog_title_outage_reported)
            showMessageView(title, stringOrRes.getString(requireContext()), finishOnDismiss)
        }
    }

    companion object {
        /**
         * A null contactOption is stored as is and later read back as null.
         */
        fun newInstance(contactOption: ContactOption?): ContactUsLocationSelectFragment {
            return ContactUsLocationSelectFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(CONTACT_OPTION_KEY, contactOption)
                }
            }
        }
    }
}
