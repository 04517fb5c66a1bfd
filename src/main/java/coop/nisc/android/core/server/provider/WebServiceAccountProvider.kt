/*
 * Implements AccountProvider over REST. Each method joins a path to the base URL from UrlProvider,
 * takes the plain or secured RestClient from its Provider on each call, and parses the answer with
 * a SimpleResponseHandler built on the shared Parser. login is the only call with local work. It
 * trims the username, adds two-factor fields when a code is present, and passes the current domain
 * as a query parameter. When the request carries no password, it falls back to
 * decryptStoredPassword, which reads an encrypted password and salt from the provider preferences.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AdditionalUser
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer
import coop.nisc.android.core.pojo.registration.ExpiredPasswordSubmission
import coop.nisc.android.core.pojo.two_factor_auth.AuthenticationRequest
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.QueryParameters
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.server.response.LoginResponse
import coop.nisc.android.core.server.response.OAuthLoginResponse
import coop.nisc.android.core.util.UtilAuth
import coop.nisc.android.core.util.UtilCrypto
import javax.inject.Inject
import javax.inject.Provider

/**
 * Log-in and token refresh go through the plain client (the secured one asks for a token itself);
 * the member's own calls through the secured one.
 */
class WebServiceAccountProvider @Inject constructor(
    private val urlProvider: UrlProvider,
    private val restClientProvider: Provider<RestClient>,
    @Secured private val securedRestClientProvider: Provider<RestClient>,
    private val parser: Parser,
    private val preferenceManager: PreferenceManager,
    private val serviceProviderContext: ServiceProviderContext
) : AccountProvider {

    @Throws(DataProviderException::class)
    override fun login(authenticationRequest: AuthenticationRequest): LoginResponse {
        // The map is mutable so the two-factor fields can be added below; a null password falls
        // back to the stored one, which can itself be null.
        val body = mutableMapOf(
            "username" to authenticationRequest.username?.trim(),
            "password" to (authenticationRequest.password ?: decryptStoredPassword(authenticationRequest))
        )
        // A null or empty code adds nothing; with a code, trustDevice is sent as the text true or
        // false.
        if (!authenticationRequest.twoFactorCode.isNullOrEmpty()) {
            body["twoFactorCode"] = authenticationRequest.twoFactorCode
            body["trustDevice"] = authenticationRequest.trustDevice.toString()
        }
        // With no current domain, the query carries no domain parameter at all.
        val queryParameters = QueryParameters.Builder().apply {
            serviceProviderContext.getCurrentDomain()?.let { add("domain", it) }
        }.build()
        return restClientProvider.get().post(
            "${urlProvider.get()}/oauth/login",
            body,
            queryParameters,
            SimpleResponseHandler(LoginResponse::class.java, parser)
        )
    }

    @Throws(DataProviderException::class)
    override fun getAccountsByEmail(email: String?): ArrayList<Account> {
        val queryParameters = QueryParameters.Builder().add("emailAddress", email).build()
        // The anonymous TypeToken keeps ArrayList<Account> at run time, so the parser builds
        // Account objects rather than untyped maps.
        return securedRestClientProvider.get().get(
            "${urlProvider.get()}/secured/accounts",
            queryParameters,
            SimpleResponseHandler(object : TypeToken<ArrayList<Account>>() {}, parser, ArrayList(), ArrayList())
        )
    }

    /**
     * The same request as getAccountsByEmail, sent to the additional-users endpoint.
     */
    @Throws(DataProviderException::class)
    override fun getAdditionalUsers(email: String?): ArrayList<AdditionalUser> {
        val queryParameters = QueryParameters.Builder().add("emailAddress", email).build()
        return securedRestClientProvider.get().get(
            "${urlProvider.get()}/secured/additional-users",
            queryParameters,
            SimpleResponseHandler(object : TypeToken<ArrayList<AdditionalUser>>() {}, parser, ArrayList(), ArrayList())
        )
    }

    @Throws(DataProviderException::class)
    override fun getMiscellaneousReceivableCustomers(email: String?): ArrayList<Customer> {
        val queryParameters = QueryParameters.Builder().add("emailAddress", email).build()
        return securedRestClientProvider.get().get(
            "${urlProvider.get()}/secured/miscellaneous-receivable/customers",
            queryParameters,
            SimpleResponseHandler(object : TypeToken<ArrayList<Customer>>() {}, parser, ArrayList(), ArrayList())
        )
    }

    /**
     * The current access token goes in the POST body under the key accessToken.
     */
    @Throws(DataProviderException::class)
    override fun oAuthRefreshToken(accessToken: String): OAuthLoginResponse =
        restClientProvider.get().post(
            "${urlProvider.get()}/oauth/refresh",
            mapOf("accessToken" to accessToken),
            SimpleResponseHandler(OAuthLoginResponse::class.java, parser)
        )

    /**
     * Uses the secured client and sends the user id and both passwords in the body; the answer is
     * an untyped map of the server's fields.
     */
    @Throws(DataProviderException::class)
    override fun changePassword(user: String, currentPassword: String, newPassword: String): Map<String, Any?> =
        securedRestClientProvider.get().post(
            "${urlProvider.get()}/secured/user-login/change-password",
            mapOf("userId" to user, "currentPassword" to currentPassword, "newPassword" to newPassword),
            SimpleResponseHandler(object : TypeToken<Map<String, Any?>>() {}, parser, emptyMap(), emptyMap())
        )

    /**
     * A PUT through the plain client that answers a LoginResponse, the same type that login
     * answers.
     */
    @Throws(DataProviderException::class)
    override fun changePasswordTwoFactor(expiredPasswordSubmission: ExpiredPasswordSubmission): LoginResponse =
        restClientProvider.get().put(
            "${urlProvider.get()}/user-login/change-expired",
            expiredPasswordSubmission,
            SimpleResponseHandler(LoginResponse::class.java, parser)
        )

    /** The stored password (provider preferences "password", "passwordSalt"), for an automatic log-in. */
    private fun decryptStoredPassword(authenticationRequest: AuthenticationRequest): String? {
        // A null or empty encrypted password gives null, so login then sends a null password.
        val encrypted = authenticationRequest.encryptedPassword?.takeIf { it.isNotEmpty() } ?: return null
        val preferences = preferenceManager.providerPreferences
        // Without a stored salt nothing is decrypted, and the answer is null rather than an error.
        val salt = preferences.getString("passwordSalt", null) ?: return null
        // The stored user wins over the request's username when both exist.
        val user = preferences.getString("user", null) ?: authenticationRequest.username
        return try {
            // The key password is built from that user and the current domain, and the domain may
            // be null.
            UtilCrypto.secureDecrypt(encrypted, UtilAuth.generateKeyPassword(user, serviceProviderContext.getCurrentDomain()), salt)
        } catch (e: Exception) {
            // Any decryption failure becomes a DataProviderException with 401, the HTTP code for
            // an unauthorized request.
            throw DataProviderException("The stored password could not be read", 401, e)
        }
    }
}
