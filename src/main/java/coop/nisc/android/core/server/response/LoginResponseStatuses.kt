/*
 * String constants that LoginResponse.status is compared against; the set groups the two statuses
 * that require a new password.
 */
package coop.nisc.android.core.server.response

/** The statuses of a [LoginResponse]. */
object LoginResponseStatuses {
    const val SUCCESS = "SUCCESS"
    const val TWO_FACTOR_INVALID = "TWO_FACTOR_INVALID"
    /**
     * Not among CHANGE_PASSWORD_RESPONSES below.
     */
    const val OLD_CREDENTIALS = "OLD_CREDENTIALS"
    const val TEMPORARY_PASSWORD = "TEMPORARY_PASSWORD"
    const val PASSWORD_EXPIRED = "PASSWORD_EXPIRED"

    /** The statuses after which the member must set a new password before signing in. */
    @JvmField
    val CHANGE_PASSWORD_RESPONSES: Set<String> = setOf(TEMPORARY_PASSWORD, PASSWORD_EXPIRED)
}
