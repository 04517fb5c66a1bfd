package coop.nisc.android.core.pojo.registration

/** A new password for a temporary or expired one, with the two-factor code ([otpCode]). */
data class ExpiredPasswordSubmission(
    val userId: String,
    val currentPassword: String,
    val newPassword: String,
    val otpCode: String
)
