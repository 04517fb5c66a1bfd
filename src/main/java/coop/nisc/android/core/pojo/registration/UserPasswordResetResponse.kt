package coop.nisc.android.core.pojo.registration

import coop.nisc.android.core.pojo.utility.GenericStatus

/** The server's answer to a password reset. */
data class UserPasswordResetResponse(
    val status: GenericStatus.Status,
    val message: String? = null,
)
