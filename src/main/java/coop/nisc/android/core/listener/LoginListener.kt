/*
 * Callbacks a log-in flow uses to report success, failure, a required password change or the
 * two-factor state to the screen that hosts it.
 */
package coop.nisc.android.core.listener

import coop.nisc.android.core.pojo.two_factor_auth.TwoFactorMethod
import coop.nisc.android.core.server.response.LoginResponse

/** What the screen hosting the log-in does with its outcomes. */
interface LoginListener {
    /**
     * Called when the member asks to recover their account instead of logging in.
     */
    fun recoverAccount()

    /**
     * The response is nullable, so hosts must handle a success that carries none.
     */
    fun loginSuccessful(loginResponse: LoginResponse?)

    fun loginFailed(throwable: Throwable)

    /** The credentials were right, but the member must choose a new password first. */
    fun userNeedsToChangePassword(loginResponse: LoginResponse)

    /** Whether the two-factor code is being asked for, and what to ask it with. */
    fun setTwoFactorLoginParameters(
        isTwoFactorVisible: Boolean,
        twoFactorMethod: TwoFactorMethod?,
        twoFactorMessage: String?,
        password: String?,
        userName: String?
    )
}
