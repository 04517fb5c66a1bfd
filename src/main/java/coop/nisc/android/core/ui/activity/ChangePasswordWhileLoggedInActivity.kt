/*
 * Hosts the password form and reacts to its callbacks: a progress dialog while the change runs,
 * then a success or error message. The progress dialog and both messages are tagged, so
 * removeProgress finds the dialog that changePWStarted opened. Success sets RESULT_OK before the
 * message appears.
 */
package coop.nisc.android.core.ui.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.ui.fragment.ChangePasswordWhileLoggedInFragment

/**
 * Changes the password ([ChangePasswordWhileLoggedInFragment]). Started with a log-in answer
 * ([EXTRA_LOGIN_RESPONSE]) when the log-in asked for a new password: the member is not signed in
 * yet and the change uses the credentials the log-in stored. A change closes the screen with
 * RESULT_OK once its message is dismissed.
 */
class ChangePasswordWhileLoggedInActivity : BaseSinglePaneActivity(R.string.password_title_change_password),
    ChangePasswordWhileLoggedInFragment.ChangePasswordListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate; any intent that carries a log-in answer runs the screen as
        // not logged in.
        isLoggedIn = !intent.hasExtra(EXTRA_LOGIN_RESPONSE)
        super.onCreate(savedInstanceState)
    }

    override fun onCreatePane(): Fragment = ChangePasswordWhileLoggedInFragment()

    override fun changePWStarted() {
        showProgressDialog(null, getString(R.string.password_dialog_changing_password), false, false, TAG_CHANGE_PASSWORD)
    }

    override fun changePWSuccessful() {
        removeProgress(TAG_CHANGE_PASSWORD)
        setResult(RESULT_OK)
        showMessageDialog(getString(R.string.generic_dialog_title_success),
            getString(R.string.password_dialog_msg_password_changed), true, TAG_PASSWORD_CHANGED)
    }

    override fun changePWFailed(exception: Exception) {
        removeProgress(TAG_CHANGE_PASSWORD)
        // Provider failures get the change-password error text; any other exception gets the
        // recover-password error text.
        val message = if (exception is DataProviderException) R.string.password_dialog_msg_change_password_error
            else R.string.password_dialog_msg_recover_password_error
        showMessageDialog(getString(R.string.generic_dialog_title_error), getString(message), false, GENERIC_ERROR_TAG)
    }

    companion object {
        /** The log-in answer that asked for the change (a [coop.nisc.android.core.server.response.LoginResponse]). */
        const val EXTRA_LOGIN_RESPONSE = "coop.nisc.android.core.loginResponse"
        /**
         * These tags tie removeProgress to the progress dialog and name the success message.
         */
        private const val TAG_CHANGE_PASSWORD = "changePassword"
        private const val TAG_PASSWORD_CHANGED = "passwordChanged"
    }
}
