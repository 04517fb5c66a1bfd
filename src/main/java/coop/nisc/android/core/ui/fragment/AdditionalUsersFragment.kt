/*
 * Loads and lists the additional users tied to the member's registered email. onViewCreated
 * observes the fragment-scoped AccountSettingsViewModel and then requests the users, so every new
 * view reloads them. Results go through showUsers, and a failure shows an error that closes the
 * host activity when dismissed.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.FragmentAdditionalUsersListBinding
import coop.nisc.android.core.extensions.preferences.registeredEmail
import coop.nisc.android.core.pojo.account.AdditionalUser
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.ui.adapter.AdditionalUserAdapter
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.util.setupToHandleBottomPaddingInsets
import coop.nisc.android.core.viewmodel.AccountSettingsViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver

/** The users the member has added to their accounts ([AdditionalUserAdapter]); a note when there are none. */
class AdditionalUsersFragment : BaseFragment() {

    private val accountSettingsViewModel: AccountSettingsViewModel by viewModels()
    private lateinit var binding: FragmentAdditionalUsersListBinding

    override fun getPageName() = UtilAnalytics.buildPageView("settings", "additionalUsers")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentAdditionalUsersListBinding.inflate(inflater, container, false)
        binding.root.setupToHandleBottomPaddingInsets()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.additionalUsersList.layoutManager = LinearLayoutManager(requireContext())
        accountSettingsViewModel.liveAdditionalUsers.observe(viewLifecycleOwner, LoadableResourceObserver(
            { users -> showUsers(users.orEmpty()) },
            {
                removeLoadingView()
                // finishActivityOnDismiss is true, so dismissing the load error also finishes the
                // host activity.
                showMessageView(getString(R.string.generic_dialog_title_error),
                    getString(R.string.additional_users_error_loading), true)
            },
            { showLoadingView() }
        ))
        // Requested after the observer is set up, so both the loading state and the result reach
        // it. The email is read from the provider preferences on each call.
        accountSettingsViewModel.getAdditionalUsers(
            injector.getInstance(PreferenceManager::class.java).providerPreferences.registeredEmail)
    }

    private fun showUsers(users: List<AdditionalUser>) {
        removeLoadingView()
        // No screen to manage one user is in the app, so a row opens nothing.
        binding.additionalUsersList.adapter = AdditionalUserAdapter(users) {}
        // A null result became an empty list above, so it shows the note as well. The adapter is
        // rebuilt each time data arrives.
        binding.noAccountsContainer.visibility = if (users.isEmpty()) View.VISIBLE else View.GONE
    }
}
