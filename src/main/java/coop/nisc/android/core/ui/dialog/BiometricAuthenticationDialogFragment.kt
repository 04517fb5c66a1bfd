/*
 * One fragment runs in two modes, fixed by its arguments. In enrollment mode it is an ordinary
 * yes/no dialog whose answer is saved to the global preferences and reported to the host. In
 * log-in mode it has no window of its own: onCreate builds a BiometricPrompt bound to the fragment
 * and onResume launches it once. The prompt's callback dismisses the fragment before telling the
 * host about success or an error. A saved flag keeps the prompt from being launched again after
 * recreation.
 */
package coop.nisc.android.core.ui.dialog

import android.app.Dialog
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf

import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.listener.BiometricLoginListener
import coop.nisc.android.core.preference.PreferenceManager

/**
 * Biometric log-in. The enrollment instance asks whether to log in with biometrics from now on
 * and keeps the answer (global "biometric_login"); the log-in instance shows the system's
 * biometric prompt. Either tells a host that is a [BiometricLoginListener] how it ended.
 */
open class BiometricAuthenticationDialogFragment : AppCompatDialogFragment() {

    companion object {
        /**
         * Argument key for the mode: true means enrollment and false means log-in.
         */
        const val ENROLL = "enroll"

        @JvmStatic
        fun newEnrollmentInstance() = BiometricAuthenticationDialogFragment().withMode(true)

        @JvmStatic
        fun newLogInInstance() = BiometricAuthenticationDialogFragment().withMode(false)

        /**
         * Both modes are made non-cancelable, so the enrollment question cannot be closed without
         * an answer. Being internal, it lets the subclass's factories reuse it and keep their own
         * type.
         */
        internal fun <T : BiometricAuthenticationDialogFragment> T.withMode(enroll: Boolean): T = apply {
            arguments = bundleOf(ENROLL to enroll)
            isCancelable = false
        }
    }

    /** The prompt's title, and the enrollment question. */
    protected open val titleRes: Int = R.string.login_biometric_login
    protected open val enrollMessageRes: Int = R.string.biometric_enroll_message

    /**
     * Read from the arguments on each use; requireArguments throws if the fragment was created
     * without one of the factories.
     */
    private val enroll: Boolean
        get() = requireArguments().getBoolean(ENROLL)

    /**
     * Looked up on each use. It is null when the fragment is detached or the activity does not
     * implement the interface.
     */
    private val listener: BiometricLoginListener?
        get() = activity as? BiometricLoginListener

    /**
     * Whether the log-in prompt has already been launched for this fragment; it survives
     * recreation through the saved state.
     */
    private var promptShown = false

    /**
     * Stays null in enrollment mode; only log-in mode builds it.
     */
    private var prompt: BiometricPrompt? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The log-in instance has no window of its own: the system prompt is its face.
        showsDialog = enroll
        // Restoring the flag stops onResume from launching a second prompt while the first is
        // still on screen after recreation.
        promptShown = savedInstanceState?.getBoolean(PROMPT_SHOWN) ?: false
        // Built on every creation so that a prompt still on screen reports back to this instance.
        if (!enroll) {
            prompt = BiometricPrompt(this, ContextCompat.getMainExecutor(requireContext()), object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    // The host is read before dismissing, because once the fragment is detached
                    // the listener property would return null.
                    val listener = listener
                    // dismissAllowingStateLoss is used because the callback may arrive after the
                    // host's state was saved, when a plain dismiss would throw.
                    dismissAllowingStateLoss()
                    listener?.biometricLoginSucceeded()
                }

                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    val listener = listener
                    dismissAllowingStateLoss()
                    // true tells the host that biometrics cannot be used, as after
                    // ERROR_NO_BIOMETRICS; the password button, a user cancel or a timeout give
                    // false.
                    listener?.biometricLoginCancelled(errorCode in UNAVAILABLE_ERRORS)
                }
            })
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(PROMPT_SHOWN, promptShown)
    }

    /**
     * Only reached in enrollment mode, since showsDialog is false in log-in mode. The dialog is
     * non-cancelable, so one of the two buttons always ends it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(titleRes)
            .setMessage(enrollMessageRes)
            .setPositiveButton(R.string.generic_btn_yes) { _, _ -> finishEnrollment(true) }
            .setNegativeButton(R.string.generic_btn_no) { _, _ -> finishEnrollment(false) }
            .create()

    override fun onResume() {
        super.onResume()
        // Setting the flag before launching means a later resume, for example after the prompt
        // itself has covered the activity, does not launch it again.
        if (!enroll && !promptShown) {
            promptShown = true
            showPrompt()
        }
    }

    private fun finishEnrollment(enabled: Boolean) {
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        SmartHubToothpick.injector.getInstance(PreferenceManager::class.java).globalPreferences
            .edit().putBoolean("biometric_login", enabled).apply()
        // Read before dismissNow for the same reason as in the prompt callbacks.
        val listener = listener
        // Gone before the host shows the prompt, which looks for this dialog by its tag.
        dismissNow()
        listener?.biometricEnrollmentFinished(enabled)
    }

    private fun showPrompt() {
        // Only strong biometrics are accepted. The negative button rules out the device-credential
        // fallback, and pressing it ends in ERROR_NEGATIVE_BUTTON, which reaches the host as a
        // cancel and not as unavailable.
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(getString(titleRes))
            .setNegativeButtonText(getString(R.string.biometric_use_password))
            .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
            .build()
        // showPrompt is only called in log-in mode, where onCreate has already built the prompt.
        prompt?.authenticate(promptInfo)
    }
}

/**
 * Saved-state key under which promptShown is kept across recreation.
 */
private const val PROMPT_SHOWN = "promptShown"

/** The errors after which the check cannot be used until the device's settings change. */
private val UNAVAILABLE_ERRORS = setOf(
    BiometricPrompt.ERROR_HW_NOT_PRESENT,
    BiometricPrompt.ERROR_HW_UNAVAILABLE,
    BiometricPrompt.ERROR_NO_BIOMETRICS,
    BiometricPrompt.ERROR_LOCKOUT_PERMANENT
)
