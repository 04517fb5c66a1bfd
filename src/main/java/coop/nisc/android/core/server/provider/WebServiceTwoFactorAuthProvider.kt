package coop.nisc.android.core.server.provider

import com.google.gson.reflect.TypeToken

import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.two_factor_auth.TwoFactorContact
import coop.nisc.android.core.pojo.two_factor_auth.TwoFactorMethod
import coop.nisc.android.core.server.QueryParameters
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException

import javax.inject.Inject
import javax.inject.Provider

/**
 * This class is responsible for querying the web service.
 * It handles all the low-level details of web service communication.
 *
 * @property urlProvider the server URL
 * @property restClientProvider the rest client used to make server requests
 * @property parser the object parser to use
 */
class WebServiceTwoFactorAuthProvider @Inject constructor(
    val urlProvider: UrlProvider,
    val restClientProvider: Provider<RestClient>,
    @Secured private val securedRestClientProvider: Provider<RestClient>,
    private val parser: Parser
) : TwoFactorAuthProvider {
    /**
     * Every path built on this base goes through securedRestClientProvider. Paths on
     * BASE_TWO_FACTOR_URL go through restClientProvider. Keep each new call on the client that
     * matches its base.
     */
    private val BASE_SECURED_TWO_FACTOR_URL = "/secured/two-factor"

    private val BASE_TWO_FACTOR_URL = "/two-factor"

    private val USER_ID_PARAM_NAME = "userId"
    private val SECONDARY_USER_ID_PARAM_NAME = "secondaryUserId"
    private val VERIFICATION_CODE_PARAM_NAME = "verificationCode"
    private val IS_LOGIN_PARAM_NAME = "isLogin"

    /**
     * Saves the two-factor authentication contact for the given user.
     *
     * @param user The primary user ID.
     * @param twoFactorContact The two-factor authentication contact to save.
     */
    @Throws(DataProviderException::class)
    override fun saveContact(user: String, twoFactorContact: TwoFactorContact) {
        val saveContactBaseUrl = "${urlProvider.get()}$BASE_SECURED_TWO_FACTOR_URL/save"
        val requestParameters = QueryParameters.Builder()
            .add(USER_ID_PARAM_NAME, user)
            .build()
        val saveContactResponseHandler = SimpleResponseHandler(object : TypeToken<Unit>() {}, parser, null)
        securedRestClientProvider.get().post<Unit>(saveContactBaseUrl, twoFactorContact, requestParameters, saveContactResponseHandler)
    }

    /**
     * Verifies the two-factor authentication contact using the given verification code.
     *
     * @param user The primary user ID.
     * @param verificationCode The verification code.
     * @return True if the contact is verified, false otherwise.
     */
    @Throws(DataProviderException::class)
    override fun verifyContact(user: String, verificationCode: String): Boolean {
        // Unsecured endpoint, so it is reachable before a secured session exists.
        val verifyContactBaseUrl = "${urlProvider.get()}$BASE_TWO_FACTOR_URL/code/verify"
        val requestParameters = QueryParameters.Builder()
            .add(USER_ID_PARAM_NAME, user)
            .build()
        val verifyContactResponseHandler = SimpleResponseHandler(object : TypeToken<Boolean>() {}, parser, null)
        // The verification code travels as the request body. In saveAndVerifyTOTP it goes in the
        // query string instead.
        return restClientProvider.get().post<Boolean>(verifyContactBaseUrl, verificationCode, requestParameters, verifyContactResponseHandler)
    }

    /**
     * Sends a resend code request for the given user.
     *
     * @param user The primary user ID.
     */
    @Throws(DataProviderException::class)
    override fun resendCode(user: String) {
        val resendCodeBaseUrl = "${urlProvider.get()}$BASE_TWO_FACTOR_URL/send"
        val requestParameters = QueryParameters.Builder()
            .add(USER_ID_PARAM_NAME, user)
            .build()
        val resendCodeResponseHandler = SimpleResponseHandler(object : TypeToken<Unit>() {}, parser, null)
        // The empty string is only a placeholder body. The request carries nothing but the userId
        // parameter.
        restClientProvider.get().post<Unit>(resendCodeBaseUrl, "", requestParameters, resendCodeResponseHandler)
    }

    /**
     * Retrieves the two-factor authentication contact for the given user.
     *
     * @param user The primary user ID.
     * @return The two-factor authentication contact, or null if not available.
     */
    @Throws(DataProviderException::class)
    override fun getTwoFactorContact(user: String): TwoFactorContact? {
        val getTwoFactorContactBaseUrl = "${urlProvider.get()}$BASE_SECURED_TWO_FACTOR_URL"
        val requestParameters = QueryParameters.Builder()
            .add(USER_ID_PARAM_NAME, user)
            .build()
        // Only this handler gets a fourth argument: a TwoFactorContact built from an empty string
        // and TwoFactorMethod.NULL. The return type stays nullable.
        val getTwoFactorContactResponseHandler = SimpleResponseHandler(object : TypeToken<TwoFactorContact>() {}, parser, null, TwoFactorContact("", TwoFactorMethod.NULL))
        return securedRestClientProvider.get().get<TwoFactorContact>(getTwoFactorContactBaseUrl, requestParameters, getTwoFactorContactResponseHandler)
    }

    /**
     * Deletes the two-factor authentication contact.
     *
     * @param primaryUserId      The primary user ID.
     * @param secondaryUserId    The secondary user ID (optional).
     * @param twoFactorContact   The two-factor authentication contact to delete.
     * @throws DataProviderException if an error occurs during the deletion process.
     */
    @Throws(DataProviderException::class)
    override fun deleteContact(primaryUserId: String, secondaryUserId: String?, twoFactorContact: TwoFactorContact?) {
        val deleteTwoFactorContactBaseUrl = "${urlProvider.get()}$BASE_SECURED_TWO_FACTOR_URL"
        val requestParameters = QueryParameters.Builder()
        // An empty primary id drops userId entirely. A null or empty secondary id drops
        // secondaryUserId. If both are empty, the DELETE goes out with no query parameters.
        if (primaryUserId.isNotEmpty()) {
            requestParameters.add(USER_ID_PARAM_NAME, primaryUserId)
        }
        if (!secondaryUserId.isNullOrEmpty()) {
            requestParameters.add(SECONDARY_USER_ID_PARAM_NAME, secondaryUserId)
        }
        val deleteTwoFactorContactResponseHandler = SimpleResponseHandler(object : TypeToken<Unit>() {}, parser, null)
        // The contact, which may be null, is sent as the DELETE body rather than as parameters.
        securedRestClientProvider.get().delete(deleteTwoFactorContactBaseUrl, requestParameters.build(), twoFactorContact, deleteTwoFactorContactResponseHandler)
    }

    /**
     * Saves and verifies the TOTP (Time-based One-Time Password) for the given user.
     *
     * @param user The primary user ID.
     * @param verificationCode The verification code.
     * @param twoFactorContact The two-factor authentication contact.
     * @return True if the TOTP is saved and verified, false otherwise.
     */
    @Throws(DataProviderException::class)
    override fun saveAndVerifyTOTP(user: String, verificationCode: String, twoFactorContact: TwoFactorContact): Boolean {
        // The contact is the body, while user and code both go in the query string. A single call
        // saves the contact and returns the server's verification result.
        val saveTwoFactorContactUrl = "${urlProvider.get()}$BASE_SECURED_TWO_FACTOR_URL/saveAndVerify"
        val requestParameters = QueryParameters.Builder()
            .add(USER_ID_PARAM_NAME, user)
            .add(VERIFICATION_CODE_PARAM_NAME, verificationCode)
            .build()
        val saveTOTPResponseHandler = SimpleResponseHandler(object : TypeToken<Boolean>() {}, parser, null)
        return securedRestClientProvider.get().post(saveTwoFactorContactUrl, twoFactorContact, requestParameters, saveTOTPResponseHandler)
    }

    /**
     * Retrieves the TOTP (Time-based One-Time Password) code for the current user.
     *
     * @return The TOTP code.
     * @throws DataProviderException if an error occurs during the retrieval process.
     */
    @Throws(DataProviderException::class)
    override fun getTOTPCode(): String {
        // No userId is sent. This call relies only on the secured client for whose key is
        // returned.
        val saveTwoFactorContactUrl = "${urlProvider.get()}$BASE_SECURED_TWO_FACTOR_URL/totp/key"
        val getTOTPResponseHandler = SimpleResponseHandler(object : TypeToken<String>() {}, parser, null)
        return securedRestClientProvider.get().get(saveTwoFactorContactUrl, getTOTPResponseHandler)
    }

    /**
     * Checks if the given user requires two-factor authentication.
     *
     * @param user The primary user ID.
     * @param isLogin A flag indicating whether the check is for login.
     * @return True if the user requires two-factor authentication, false otherwise.
     * @throws DataProviderException if an error occurs during the check.
     */
    @Throws(DataProviderException::class)
    override fun requiresTwoFactor(user: String, isLogin: Boolean): Boolean {
        val twoFactorUrl = "${urlProvider.get()}$BASE_TWO_FACTOR_URL"
        val requestParameters = QueryParameters.Builder()
            .add(USER_ID_PARAM_NAME, user)
            .add(IS_LOGIN_PARAM_NAME, isLogin.toString())
            .build()
        val getTwoFactorContactResponseHandler = SimpleResponseHandler(object : TypeToken<Boolean>() {}, parser, null)
        return restClientProvider.get().get<Boolean>(twoFactorUrl, requestParameters, getTwoFactorContactResponseHandler)
    }

    /**
     * Retrieves the two-factor authentication login message for the specified user.
     *
     * @param user The user identifier.
     * @return The login message.
     */
    @Throws(DataProviderException::class)
    override fun getTwoFactorLoginMessage(user: String): String {
        val twoFactorUrl = "${urlProvider.get()}$BASE_TWO_FACTOR_URL"
        // Same unsecured base as requiresTwoFactor, with "/message" appended.
        val messageUrl = "${twoFactorUrl}/message"
        val requestParameters = QueryParameters.Builder()
            .add(USER_ID_PARAM_NAME, user)
            .build()
        val getTwoFactorLoginMessageResponseHandler = SimpleResponseHandler(object : TypeToken<String>() {}, parser, null)
        return restClientProvider.get().get<String>(messageUrl, requestParameters, getTwoFactorLoginMessageResponseHandler)
    }
}
