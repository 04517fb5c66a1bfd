/*
 * Interface for the member's session and account calls, each of which declares
 * DataProviderException. login, and changePasswordTwoFactor, both answer a LoginResponse.
 * oAuthRefreshToken answers the OAuth form for renewing tokens. The lookups keyed by email accept
 * a null email and answer mutable ArrayLists. changePassword answers an untyped map rather than a
 * model, so callers read its keys by name.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AdditionalUser
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer
import coop.nisc.android.core.pojo.registration.ExpiredPasswordSubmission
import coop.nisc.android.core.pojo.two_factor_auth.AuthenticationRequest
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.server.response.LoginResponse
import coop.nisc.android.core.server.response.OAuthLoginResponse

/** The member's log-in, tokens, password and accounts. */
interface AccountProvider {

    /** Signs in; a second call with [AuthenticationRequest.twoFactorCode] completes a two-factor log-in. */
    @Throws(DataProviderException::class)
    fun login(authenticationRequest: AuthenticationRequest): LoginResponse

    /**
     * The accounts linked to the member's email address, as an ArrayList the caller may change.
     */
    @Throws(DataProviderException::class)
    fun getAccountsByEmail(email: String?): ArrayList<Account>

    /** The users the member has added to their accounts. */
    @Throws(DataProviderException::class)
    fun getAdditionalUsers(email: String?): ArrayList<AdditionalUser>

    /** The member's miscellaneous-receivable customers, with their invoices. */
    @Throws(DataProviderException::class)
    fun getMiscellaneousReceivableCustomers(email: String?): ArrayList<Customer>

    /** New tokens for a still refreshable access token. */
    @Throws(DataProviderException::class)
    fun oAuthRefreshToken(accessToken: String): OAuthLoginResponse

    /** Changes the signed-in member's password; the answer holds "status" and "message". */
    @Throws(DataProviderException::class)
    fun changePassword(user: String, currentPassword: String, newPassword: String): Map<String, Any?>

    /** Changes a temporary or expired password before signing in, with the two-factor code. */
    @Throws(DataProviderException::class)
    fun changePasswordTwoFactor(expiredPasswordSubmission: ExpiredPasswordSubmission): LoginResponse
}
