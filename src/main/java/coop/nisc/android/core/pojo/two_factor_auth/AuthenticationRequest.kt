package coop.nisc.android.core.pojo.two_factor_auth

/**
 * The credentials of one log-in: the typed [password], or the stored [encryptedPassword] when the
 * app signs in by itself; [twoFactorCode] on the second step. [trustDevice] asks not to be asked
 * for a code again on this device.
 */
data class AuthenticationRequest @JvmOverloads constructor(
    val username: String?,
    val password: String?,
    val encryptedPassword: String?,
    val twoFactorCode: String?,
    val isBiometricLogin: Boolean = false,
    val trustDevice: Boolean = false
)
