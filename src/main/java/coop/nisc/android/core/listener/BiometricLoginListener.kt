package coop.nisc.android.core.listener

/**
 * What the screen showing the biometric (or fingerprint) dialogs does with their outcome.
 */
interface BiometricLoginListener {
    /** The member chose whether to log in with biometrics from now on (global "biometric_login"). */
    fun biometricEnrollmentFinished(enabled: Boolean)

    /** The check passed: log in with the stored credentials. */
    fun biometricLoginSucceeded()

    /** The check was closed without passing; [unavailable] when it cannot be used any more. */
    fun biometricLoginCancelled(unavailable: Boolean)
}
