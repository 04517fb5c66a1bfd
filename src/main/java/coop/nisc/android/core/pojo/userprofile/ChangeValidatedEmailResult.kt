package coop.nisc.android.core.pojo.userprofile

/**
 * The answer to a change of login name: [status] SUCCESS, INVALID_PASSWORD, INVALID_EMAIL or
 * EMAIL_IN_USE, and the login name after it.
 */
data class ChangeValidatedEmailResult(
    val status: String? = null,
    val username: String? = null,
)
