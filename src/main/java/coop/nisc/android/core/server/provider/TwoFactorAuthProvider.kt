/*
 * Declares the two-factor calls, almost all keyed by the member's user id: setting up, verifying
 * and reading a contact, TOTP setup, and the checks at log-in. getTOTPCode is the only one that
 * takes no user.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.two_factor_auth.TwoFactorContact
import coop.nisc.android.core.server.response.DataProviderException

/** Setting up and using two-factor authentication; [user] is the member's user id. */
interface TwoFactorAuthProvider {
    @Throws(DataProviderException::class)
    fun saveContact(user: String, twoFactorContact: TwoFactorContact)

    @Throws(DataProviderException::class)
    fun verifyContact(user: String, verificationCode: String): Boolean

    /**
     * Answers nothing; a failure shows only as a DataProviderException.
     */
    @Throws(DataProviderException::class)
    fun resendCode(user: String)

    @Throws(DataProviderException::class)
    fun getTwoFactorContact(user: String): TwoFactorContact?

    @Throws(DataProviderException::class)
    fun deleteContact(primaryUserId: String, secondaryUserId: String?, twoFactorContact: TwoFactorContact?)

    /**
     * Saves and verifies in one call, taking both a code and a contact.
     */
    @Throws(DataProviderException::class)
    fun saveAndVerifyTOTP(user: String, verificationCode: String, twoFactorContact: TwoFactorContact): Boolean

    @Throws(DataProviderException::class)
    fun getTOTPCode(): String

    @Throws(DataProviderException::class)
    fun requiresTwoFactor(user: String, isLogin: Boolean): Boolean

    @Throws(DataProviderException::class)
    fun getTwoFactorLoginMessage(user: String): String
}
