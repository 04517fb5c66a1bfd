/*
 * Runs the log-in screen. A LoginFragment fills the single pane and calls back into this activity
 * through its button, log-in and biometric listener interfaces. A successful log-in first sets up
 * the new session on the lifecycle coroutine scope, then hands the response to
 * activityHelper.login. A failed log-in is turned from its HTTP result code into a message dialog.
 * The biometric callbacks reach the fragment through a tag lookup, so they depend on the pane
 * being found under FRAGMENT_TAG.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import coop.nisc.android.core.R
import coop.nisc.android.core.domain.session.InitializeAppForNewSessionRule
import coop.nisc.android.core.listener.BiometricLoginListener
import coop.nisc.android.core.listener.LoginListener
import coop.nisc.android.core.pojo.two_factor_auth.TwoFactorMethod
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.server.response.LoginResponse
import coop.nisc.android.core.ui.DisplayableException
import coop.nisc.android.core.ui.fragment.AccountRecoveryAndRegistrationFragment
import coop.nisc.android.core.ui.fragment.LoginFragment
import java.net.HttpURLConnection
import kotlinx.coroutines.launch

/**
 * The launcher: the log-in screen of the current utility ([LoginFragment]). While no utility is
 * chosen, the fragment asks to change it and this screen hands over to the picker
 * ([WelcomeActivity]), as [coop.nisc.android.core.util.ActivityHelper.selectProvider] does.
 */
class LoginActivity : BaseSinglePaneActivity(), LoginFragment.ButtonListener, LoginListener, BiometricLoginListener {

    /**
     * Looked up on each access rather than cached, so it follows the fragment instance restored
     * after recreation. The cast throws if no LoginFragment is under the tag.
     */
    private val loginFragment: LoginFragment
        get() = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) as LoginFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so anything the base class's creation reads from isLoggedIn
        // already sees false.
        isLoggedIn = false
        super.onCreate(savedInstanceState)
    }

    override fun onCreatePane(): Fragment = LoginFragment()

    override fun changeServiceProviderButtonPressed() {
        activityHelper.selectProvider(this)
    }

    /** Loads the new session's data (profile, permissions, utility, settings), then opens Home. */
    override fun loginSuccessful(loginResponse: LoginResponse?) {
        // Launched in the activity's lifecycle scope, so the work is cancelled if the screen is
        // destroyed before it finishes.
        lifecycleScope.launch {
            try {
                // Session setup must finish before login moves on with the response. If setup
                // throws a DisplayableException, login is skipped and the exception's message
                // resource is shown instead.
                injector.getInstance(InitializeAppForNewSessionRule::class.java)()
                activityHelper.login(loginResponse)
            } catch (e: DisplayableException) {
                showMessageDialog(getString(R.string.generic_dialog_title_error), getString(e.errorRes), false, TAG_LOGIN_FAILED)
            }
        }
    }

    override fun loginFailed(throwable: Throwable) {
        // Anything other than a DataProviderException gives a null code and falls to the generic
        // log-in error. For example, a 401 shows the invalid-credentials text and a 400 shows the
        // no-connection text.
        val message = when ((throwable as? DataProviderException)?.resultCode) {
            HttpURLConnection.HTTP_UNAUTHORIZED -> R.string.login_dialog_msg_invalid_credentials
            HttpURLConnection.HTTP_BAD_REQUEST -> R.string.generic_dialog_msg_no_connection
            else -> R.string.login_dialog_msg_login_error
        }
        showMessageDialog(getString(R.string.generic_dialog_title_error), getString(message), false, TAG_LOGIN_FAILED)
    }

    /** Asks what was lost, then opens its recovery ([AccountRecoveryActivity]). */
    override fun recoverAccount() {
        // Kept in the same order as the item labels below, so which indexes the matching mode. The
        // mode's name is what goes into EXTRA_MODE.
        val modes = arrayOf(AccountRecoveryAndRegistrationFragment.Mode.RECOVER_EMAIL, AccountRecoveryAndRegistrationFragment.Mode.RECOVER_PASSWORD)
        AlertDialog.Builder(this)
            .setTitle(R.string.login_text_recover_account)
            .setItems(arrayOf(getString(R.string.registration_title_recover_email), getString(R.string.registration_title_recover_password))) { _, which ->
                startActivity(Intent(this, AccountRecoveryActivity::class.java)
                    .putExtra(AccountRecoveryActivity.EXTRA_MODE, modes[which].name))
            }
            .setNegativeButton(R.string.generic_btn_cancel, null)
            .show()
    }

    /** The log-in asked for a new password (temporary or expired): the change-password screen. */
    override fun userNeedsToChangePassword(loginResponse: LoginResponse) {
        // The LoginResponse travels as an intent extra to the change-password screen.
        startActivity(Intent(this, ChangePasswordWhileLoggedInActivity::class.java)
            .putExtra(ChangePasswordWhileLoggedInActivity.EXTRA_LOGIN_RESPONSE, loginResponse))
    }

    /** The fragment keeps and restores its two-factor state itself; this screen shows none of it. */
    override fun setTwoFactorLoginParameters(
        isTwoFactorVisible: Boolean,
        twoFactorMethod: TwoFactorMethod?,
        twoFactorMessage: String?,
        password: String?,
        userName: String?
    ) = Unit

    /** Yes: the biometric check; No: the log-in with the stored credentials. */
    override fun biometricEnrollmentFinished(enabled: Boolean) =
        if (enabled) loginFragment.launchBiometricIfAvailable(false) else loginFragment.doLoginAction(loginFragment.storedLoginParameters())

    /**
     * A passed biometric check logs in with the fragment's stored credentials, the same call used
     * when enrollment is declined.
     */
    override fun biometricLoginSucceeded() = loginFragment.doLoginAction(loginFragment.storedLoginParameters())

    /** The log-in form stays for the password; a check that cannot be used any more loses its button. */
    override fun biometricLoginCancelled(unavailable: Boolean) {
        if (unavailable) loginFragment.disableBiometricButton()
    }

    private companion object {
        /**
         * One dialog tag is shared by the session-setup error and the rejected log-in.
         */
        const val TAG_LOGIN_FAILED = "loginFailed"
    }
}
