package coop.nisc.android.core.pojo.registration

/** Account details and answers that recover the login email of the account. */
data class EmailRetrieval(
    val account: String?,
    val lastName: String?,
    val accountVerificationIdentifier: SecurityFieldVerification?,
)
