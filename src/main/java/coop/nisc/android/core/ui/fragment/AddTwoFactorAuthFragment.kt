/*
 * Hosts the flow that adds a two-factor contact and verifies it. Tabs swap a child fragment into
 * the container. The children and this screen share TwoFactorAuthViewModel through the activity,
 * so results of saves made through the host arrive in the observers here. A saved email contact
 * hides the tabs and shows the code entry. Both verification streams end in contactVerified, and
 * one progress dialog tag covers every loading state, removed before any result or error shows.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import com.google.android.material.tabs.TabLayout
import coop.nisc.android.core.R
import coop.nisc.android.core.extensions.preferences.registeredEmail
import coop.nisc.android.core.pojo.two_factor_auth.TwoFactorContact
import coop.nisc.android.core.repository.oauth.ShwaWebViewOauthTokenStorage
import coop.nisc.android.core.ui.widget.CustomButton
import coop.nisc.android.core.ui.widget.CustomTabLayout
import coop.nisc.android.core.ui.widget.FloatingEditText
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.util.setupToHandleBottomPaddingInsets
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.TwoFactorAuthViewModel

/**
 * Adds a two-factor contact: a tab for an email address ([AddTwoFactorEmailFragment]) and one for
 * an authenticator app ([AddTwoFactorOtpFragment]). A saved email contact is verified here with the
 * code sent to it. Once a contact is verified the screen closes; a wrong code shows an error and
 * adds nothing.
 */
class AddTwoFactorAuthFragment : BaseFragment() {

    /**
     * Scoped to the activity, so the host's saves and this fragment's observers see the same
     * LiveData.
     */
    private val twoFactorAuthViewModel: TwoFactorAuthViewModel by activityViewModels()
    private lateinit var tabs: CustomTabLayout
    private lateinit var childContainer: View
    private lateinit var verificationContainer: LinearLayout
    private lateinit var verificationCode: FloatingEditText
    private lateinit var verifyButton: CustomButton

    override fun getPageName() = UtilAnalytics.buildPageView("settings", "twoFactorAuthAdd")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_add_two_factor_auth, container, false)
        tabs = view.findViewById(R.id.add_two_factor_tabs)
        childContainer = view.findViewById(R.id.add_two_factor_container)
        verificationContainer = view.findViewById(R.id.verification_container)
        verificationCode = view.findViewById(R.id.verification_code)
        verifyButton = view.findViewById(R.id.verify_button)
        view.setupToHandleBottomPaddingInsets()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tabs.addTab(tabs.newTab().setText(R.string.manage_two_factor_auth_tab_email))
        tabs.addTab(tabs.newTab().setText(R.string.manage_two_factor_auth_tab_authenticator))
        // TabLayout selects the first tab as it is added, before the listener below exists, so the
        // email child is shown directly. On recreation the child manager restores whichever child
        // was showing, and replacing it here would undo that.
        if (savedInstanceState == null) {
            showChild(AddTwoFactorEmailFragment())
        }
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Position 0 is the email tab, added first; any other position opens the
                // authenticator child. A new child is created on each switch, so what was typed in
                // the previous one is dropped.
                showChild(if (tab.position == 0) AddTwoFactorEmailFragment() else AddTwoFactorOtpFragment())
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        verifyButton.setOnClickListener {
            trackButtonClickWithPageData("Verify Button Clicked")
            // The code is trimmed so surrounding spaces do not fail verification. The email comes
            // from the stored provider preferences, not from the form.
            twoFactorAuthViewModel.verifyContact(registeredEmail(), verificationCode.text.trim())
        }
        setupObservers()
    }

    private fun showChild(fragment: Fragment) {
        childFragmentManager.beginTransaction().replace(R.id.add_two_factor_container, fragment).commit()
    }

    private fun setupObservers() {
        // The email contact is saved: the code sent to it is asked for.
        twoFactorAuthViewModel.liveSaveContact.observe(viewLifecycleOwner, LoadableResourceObserver(
            {
                removeProgressView(LOADING_DIALOG_TAG)
                // With the tabs and child hidden, the code entry is the only step left, so the
                // contact type cannot be switched during verification.
                tabs.visibility = View.GONE
                childContainer.visibility = View.GONE
                verificationContainer.visibility = View.VISIBLE
            },
            { showError(R.string.manage_two_factor_auth_error_save_contact) },
            { showLoading() }
        ))
        twoFactorAuthViewModel.liveVerifyContact.observe(viewLifecycleOwner, LoadableResourceObserver(
            { verified -> contactVerified(verified == true) },
            { showError(R.string.manage_two_factor_auth_error_verify_code) },
            { showLoading() }
        ))
        // An authenticator contact is saved and verified in one call, so it never goes through the
        // code entry; its result is handled the same as an email verification.
        twoFactorAuthViewModel.liveSaveAndVerifyTOTP.observe(viewLifecycleOwner, LoadableResourceObserver(
            { verified -> contactVerified(verified == true) },
            { showError(R.string.manage_two_factor_auth_error_verify_code) },
            { showLoading() }
        ))
    }

    /**
     * A null result counts as unverified. The progress dialog is removed first in both branches,
     * so it does not remain over the next screen or the error.
     */
    private fun contactVerified(verified: Boolean) {
        removeProgressView(LOADING_DIALOG_TAG)
        if (verified) {
            // Back to the security settings, past the dialogs shown over this screen.
            parentFragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        } else {
            showError(R.string.manage_two_factor_auth_error_verify_code)
        }
    }

    private fun showLoading() {
        // Passed as not cancellable, so the user waits for a result. The fixed tag lets
        // removeProgressView find this same dialog.
        showProgressView(null, getString(R.string.generic_dialog_msg_loading), false, false, LOADING_DIALOG_TAG)
    }

    private fun showError(message: Int) {
        removeProgressView(LOADING_DIALOG_TAG)
        // finishActivityOnDismiss is false, so after an error the user stays on this screen and
        // may try again.
        showMessageView(getString(R.string.generic_dialog_title_error), getString(message), false)
    }

    private fun registeredEmail(): String =
        ShwaWebViewOauthTokenStorage.preferenceManager.providerPreferences.registeredEmail.orEmpty()

    /** The host activity saves the contact the child fragments collect. */
    interface AddTwoFactorListener {
        fun saveContact(twoFactorContact: TwoFactorContact)
    }

    private companion object {
        const val LOADING_DIALOG_TAG = "addTwoFactorAuthFragmentLoadingDialog"
    }
}
