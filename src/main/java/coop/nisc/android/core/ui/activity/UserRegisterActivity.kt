/*
 * Runs registration as a chain of fragment steps in one container. Each step calls back into this
 * activity, which swaps in the next step and carries the growing Registration between them. The
 * account step supplies the Registration, the password step writes the password into it, and the
 * review step receives it and reports success or failure back here as a dialog. The Registration
 * is saved with the instance state so the chain survives recreation.
 */
package coop.nisc.android.core.ui.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.listener.registration.ButtonListener
import coop.nisc.android.core.listener.registration.RegistrationListener
import coop.nisc.android.core.pojo.registration.Registration
import coop.nisc.android.core.pojo.registration.RegistrationSubmission
import coop.nisc.android.core.ui.DisplayableException
import coop.nisc.android.core.ui.fragment.AccountRecoveryAndRegistrationFragment
import coop.nisc.android.core.ui.fragment.RegistrationPasswordFragment
import coop.nisc.android.core.ui.fragment.RegistrationReviewFragment

/**
 * Registers a new member, as the log-in screen opens it: the account and email
 * ([AccountRecoveryAndRegistrationFragment]), the password ([RegistrationPasswordFragment]), then
 * the utility's security and hint questions, which send the registration
 * ([RegistrationReviewFragment]). Success returns to the log-in screen.
 */
class UserRegisterActivity : BaseSinglePaneWithToolbarActivity(), ButtonListener, RegistrationListener,
    AccountRecoveryAndRegistrationFragment.AccountFoundListener, RegistrationPasswordFragment.PasswordChosenListener {

    /**
     * Null until the account step finds the account; it is kept across recreation under
     * REGISTRATION.
     */
    private var registration: Registration? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Restored before super.onCreate, which recreates the saved fragments, so the field is
        // already in place when they return.
        registration = savedInstanceState?.getParcelable(REGISTRATION)
        // Set ahead of super.onCreate, as the welcome picker does, so the base setup already sees
        // a logged-out screen.
        isLoggedIn = false
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("coop.nisc.android.core.Title") ?: getString(R.string.registration_title)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(REGISTRATION, registration)
        super.onSaveInstanceState(outState)
    }

    override fun onCreatePane(): Fragment =
        AccountRecoveryAndRegistrationFragment.newInstance(AccountRecoveryAndRegistrationFragment.Mode.REGISTER)

    override fun accountFound(registration: Registration) {
        this.registration = registration
        replaceFragment(R.id.root_container, RegistrationPasswordFragment(), FRAGMENT_TAG, true)
    }

    override fun passwordChosen(password: String) {
        // A password that arrives before any account was found is dropped, and the screen stays on
        // the password step.
        val registration = registration ?: return
        registration.password = password
        // This extra is optional; when it is absent, the review step receives an empty string.
        val oldUsername = intent.getStringExtra("coop.nisc.android.core.oldUsername") ?: ""
        replaceFragment(R.id.root_container, RegistrationReviewFragment.newInstance(registration, oldUsername), FRAGMENT_TAG, true)
    }

    override fun doCancelAction() {
        finish()
    }

    override fun registerSuccessful(registrationSubmission: RegistrationSubmission) {
        showMessageDialog(getString(R.string.generic_dialog_title_success),
            getString(R.string.registration_dialog_msg_registration_successful), true, TAG_REGISTERED)
    }

    override fun registerFailed(e: Exception) {
        // A DisplayableException shows its own string resource; any other exception shows its
        // message, or the generic registration error when it has none.
        val message = when (e) {
            is DisplayableException -> getString(e.errorRes)
            else -> e.message ?: getString(R.string.registering_dialog_msg_default_error)
        }
        showMessageDialog(getString(R.string.generic_dialog_title_error), message, false, GENERIC_ERROR_TAG)
    }

    private companion object {
        const val REGISTRATION = "registration"
        const val TAG_REGISTERED = "registered"
    }
}
