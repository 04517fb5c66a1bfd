/*
 * Lists the member's registered accounts in a RecyclerView. onViewCreated attaches an empty
 * RegisteredAccountAdapter, subscribes to the fragment-scoped view model's liveRegisteredAccounts,
 * and then asks for the accounts of the registered email kept in provider preferences. While
 * loading it shows the loading view; on success it passes the accounts to the adapter, and on
 * failure it shows an error message.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.R
import coop.nisc.android.core.extensions.preferences.registeredEmail
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.ui.adapter.RegisteredAccountAdapter
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.util.setupToHandleBottomPaddingInsets
import coop.nisc.android.core.viewmodel.AccountSettingsViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver

/** The accounts registered to the member, grouped by customer ([RegisteredAccountAdapter]). */
class RegisteredAccountsFragment : BaseFragment() {

    /**
     * Scoped to this fragment, so it lives and ends with it.
     */
    private val accountSettingsViewModel: AccountSettingsViewModel by viewModels()
    private lateinit var list: RecyclerView
    private lateinit var adapter: RegisteredAccountAdapter

    override fun getPageName() = UtilAnalytics.buildPageView("settings", "registeredAccounts")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_registered_accounts, container, false)
        list = view.findViewById(R.id.registered_accounts_list)
        view.setupToHandleBottomPaddingInsets()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts with no rows; they appear once the accounts arrive through setAccounts.
        adapter = RegisteredAccountAdapter(emptyList(), requireContext())
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        accountSettingsViewModel.liveRegisteredAccounts.observe(viewLifecycleOwner, LoadableResourceObserver(
            { accounts ->
                removeLoadingView()
                // A null result is shown as an empty list.
                adapter.setAccounts(accounts.orEmpty())
            },
            {
                removeLoadingView()
                showMessageView(getString(R.string.generic_dialog_title_error),
                    getString(R.string.registered_accounts_error_loading), true)
            },
            { showLoadingView() }
        ))
        // The accounts are requested again every time the view is created.
        accountSettingsViewModel.getRegisteredAccounts(
            injector.getInstance(PreferenceManager::class.java).providerPreferences.registeredEmail)
    }
}
