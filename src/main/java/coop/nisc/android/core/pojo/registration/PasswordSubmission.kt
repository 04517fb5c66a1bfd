package coop.nisc.android.core.pojo.registration

/** Proves who the member is and, for a reset, carries the new password and two-factor code. */
data class PasswordSubmission(
    val account: String?,
    val lastName: String?,
    val email: String?,
    val newPassword: String?,
    val twoFactorCode: String?,
    val securityFieldVerification: SecurityFieldVerification?,
)
