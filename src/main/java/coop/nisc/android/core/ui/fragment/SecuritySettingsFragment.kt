/*
 * Builds the security settings screen from the host BaseActivity's coopSettings. The
 * change-password row opens its own activity. When two-factor is enabled, the two-factor section
 * loads the member's contact through TwoFactorAuthViewModel using the registered email. The
 * contact result sets the text and tap action of the contact row, which replaces this screen in
 * root_container with the add or delete screen. The views are looked up in onCreateView and used
 * in onViewCreated, so that order must hold.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import coop.nisc.android.core.R
import coop.nisc.android.core.extensions.preferences.registeredEmail
import coop.nisc.android.core.pojo.two_factor_auth.TwoFactorContact
import coop.nisc.android.core.pojo.two_factor_auth.TwoFactorMethod
import coop.nisc.android.core.repository.oauth.ShwaWebViewOauthTokenStorage
import coop.nisc.android.core.ui.activity.BaseActivity
import coop.nisc.android.core.ui.activity.ChangePasswordWhileLoggedInActivity
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.util.setupToHandleBottomPaddingInsets
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.TwoFactorAuthViewModel

/**
 * The member's security settings: change the password and the two-factor contact. The contact is
 * shown when one is set up and opens [DeleteTwoFactorAuthFragment]; otherwise the row adds one
 * ([AddTwoFactorAuthFragment]). Each part shows only where the utility's settings offer it.
 */
class SecuritySettingsFragment : BaseFragment() {

    /**
     * Scoped to the host activity, so any fragment of the same activity that asks for it through
     * activityViewModels gets this same instance.
     */
    private val twoFactorAuthViewModel: TwoFactorAuthViewModel by activityViewModels()
    private lateinit var changePassword: TextView
    private lateinit var twoFactorSection: View
    private lateinit var twoFactorContact: TextView

    override fun getPageName() = UtilAnalytics.buildPageView("settings", "security")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_security_settings, container, false)
        changePassword = view.findViewById(R.id.change_password)
        twoFactorSection = view.findViewById(R.id.two_factor_section)
        twoFactorContact = view.findViewById(R.id.two_factor_contact)
        view.setupToHandleBottomPaddingInsets()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Assumes the host is a BaseActivity; any other host throws a ClassCastException here.
        val coopSettings = (activity as BaseActivity).coopSettings
        changePassword.visibility = if (coopSettings.showUpdateUserPass) View.VISIBLE else View.GONE
        changePassword.setOnClickListener {
            trackButtonClickWithPageData("Change Password Clicked")
            startActivity(Intent(requireContext(), ChangePasswordWhileLoggedInActivity::class.java))
        }
        twoFactorSection.visibility = if (coopSettings.twoFactorEnabled) View.VISIBLE else View.GONE
        // When two-factor is off, neither the observer nor the request is set up, so the section
        // stays hidden and no call is made.
        if (coopSettings.twoFactorEnabled) {
            // Success goes to showContact, which also removes the loading view; failure shows the
            // contact-load error; the third lambda shows the loading view.
            twoFactorAuthViewModel.liveTwoFactorContact.observe(viewLifecycleOwner, LoadableResourceObserver(
                { contact -> showContact(contact) },
                {
                    removeLoadingView()
                    showMessageView(getString(R.string.generic_dialog_title_error),
                        getString(R.string.manage_two_factor_auth_error_load_contact), false)
                },
                { showLoadingView() }
            ))
            // Loaded again each time the screen returns from adding or deleting a contact.
            twoFactorAuthViewModel.getTwoFactorContact(
                ShwaWebViewOauthTokenStorage.preferenceManager.providerPreferences.registeredEmail.orEmpty())
        }
    }

    private fun showContact(contact: TwoFactorContact?) {
        removeLoadingView()
        // A missing contact and a contact of type NULL both count as none set up, so the row
        // offers to add one.
        if (contact == null || contact.contactType == TwoFactorMethod.NULL) {
            twoFactorContact.setText(R.string.manage_two_factor_auth_add)
            twoFactorContact.setOnClickListener { open(AddTwoFactorAuthFragment(), ADD_TAG) }
        } else {
            // A TOTP contact shows only its method name; other types fill
            // manage_two_factor_auth_contact with the method name and the contact info.
            twoFactorContact.text = if (contact.contactType == TwoFactorMethod.TOTP) contact.contactType.methodName
                else getString(R.string.manage_two_factor_auth_contact, contact.contactType.methodName, contact.contactInfo)
            twoFactorContact.setOnClickListener { open(DeleteTwoFactorAuthFragment.createInstance(contact), DELETE_TAG) }
        }
    }

    /**
     * Both targets share root_container and are told apart by their tag, ADD_TAG or DELETE_TAG.
     */
    private fun open(fragment: BaseFragment, tag: String) {
        (activity as BaseActivity).replaceFragment(R.id.root_container, fragment, tag, true)
    }

    companion object {
        /** The tags (and back-stack names) of the add and delete screens this one opens. */
        const val ADD_TAG = "addTwoFactorAuth"
        const val DELETE_TAG = "deleteTwoFactorAuth"
    }
}
