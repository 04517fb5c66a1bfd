package coop.nisc.android.core.pojo.userprofile

/** Whether an address may become a login email: [status] VALID, INVALID_FORMAT or IN_USE. */
data class EmailStatus(
    val email: String? = null,
    val valid: Boolean = false,
    val available: Boolean = false,
    val status: String? = null
)
