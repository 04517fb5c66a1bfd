/*
 * Reuses the biometric fragment's two-mode flow and swaps only the two strings it reads through
 * titleRes and enrollMessageRes.
 */
package coop.nisc.android.core.ui.dialog

import coop.nisc.android.core.R

/**
 * Fingerprint log-in, for devices without the system's biometric prompt (before Android 9): the
 * same flow as [BiometricAuthenticationDialogFragment], named for the fingerprint.
 */
class FingerprintAuthenticationDialogFragment : BiometricAuthenticationDialogFragment() {

    companion object {
        /**
         * These factories are needed because the parent's would create the parent class; withMode
         * returns the receiver with its subclass type.
         */
        @JvmStatic
        fun newEnrollmentInstance() = FingerprintAuthenticationDialogFragment().withMode(true)

        @JvmStatic
        fun newLogInInstance() = FingerprintAuthenticationDialogFragment().withMode(false)
    }

    override val titleRes: Int = R.string.login_fingerprint_login
    override val enrollMessageRes: Int = R.string.fingerprint_enroll_message
}
