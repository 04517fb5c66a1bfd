package coop.nisc.android.core.pojo.userprofile

/** A validated address and whether it became the login name ([status] SUCCESS or EMAIL_IN_USE). */
data class ChangeUnvalidatedEmailResult(
    val destination: String? = null,
    val status: String? = null,
    val username: String? = null,
)
