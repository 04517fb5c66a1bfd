/*
 * Runs one log-in request through the account provider and returns the response unchanged,
 * whatever its status, so callers decide what a failure means. getFlowable is the entry point: it
 * wraps login in a Flowable that runs off the main thread. login then calls storeCredentials, then
 * saves the tokens, then removes the logged-out flag.
 */
package coop.nisc.android.core.model.modelcontroller

import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.pojo.two_factor_auth.AuthenticationRequest
import coop.nisc.android.core.pojo.two_factor_auth.LoginParameters
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.repository.oauth.OAuthRepository
import coop.nisc.android.core.server.provider.AccountProvider
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.server.response.LoginResponse
import coop.nisc.android.core.server.response.LoginResponseStatuses
import coop.nisc.android.core.util.UtilAuth
import coop.nisc.android.core.util.UtilCrypto
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Signs the member in and keeps the session. A SUCCESS stores the user ("user", "email",
 * "secondaryEmail"), the password encrypted for the next automatic log-in ("password",
 * "passwordSalt") and the tokens; a status that asks for a new password stores the user and
 * password only, for the password change that follows. Other statuses store nothing.
 */
class LoginModelController @Inject constructor(
    private val accountProvider: AccountProvider,
    private val oAuthRepository: OAuthRepository,
    private val preferenceManager: PreferenceManager,
    private val serviceProviderContext: ServiceProviderContext
) {

    /** One log-in attempt, run on an IO thread; its answer (or error) arrives on the main thread. */
    fun getFlowable(loginParameters: LoginParameters): Flowable<LoginResponse> =
        Flowable.fromCallable { login(loginParameters.authenticationRequest) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    @Throws(DataProviderException::class)
    private fun login(authenticationRequest: AuthenticationRequest): LoginResponse {
        val response = accountProvider.login(authenticationRequest)
        val status = response.status
        // Credentials are committed before the tokens are saved, so an error while saving the
        // tokens still leaves the user and password stored.
        if (LoginResponseStatuses.SUCCESS == status || LoginResponseStatuses.CHANGE_PASSWORD_RESPONSES.contains(status)) {
            storeCredentials(authenticationRequest, response)
        }
        if (LoginResponseStatuses.SUCCESS == status) {
            response.oAuthLoginResponse?.let { oAuthRepository.saveOAuthData(it) }
            // commit writes synchronously on the IO thread before the response is returned to the
            // subscriber.
            preferenceManager.globalPreferences.edit().remove("globallyLoggedOut").commit()
        }
        return response
    }

    /**
     * The user names come from the answer's tokens when it has them: a secondary user signs in
     * with their own name ("secondaryEmail") on the primary user's ("email") accounts. A typed
     * password is stored encrypted; an automatic log-in keeps the stored one.
     */
    private fun storeCredentials(authenticationRequest: AuthenticationRequest, response: LoginResponse) {
        val user = authenticationRequest.username?.trim().orEmpty()
        // E.g. a typed " A@x " becomes "A@x". With a token username "b@x" and a token primary
        // "a@x", the stored values are email "a@x" and secondaryEmail "b@x".
        val username = response.oAuthLoginResponse?.username?.takeIf { it.isNotEmpty() } ?: user
        val primaryUsername = response.oAuthLoginResponse?.primaryUsername?.takeIf { it.isNotEmpty() } ?: username
        val editor = preferenceManager.providerPreferences.edit()
            .putString("user", user)
            .putString("last_used_email", user)
            .putString("email", primaryUsername)
        // The comparison ignores case, so a primary user whose name differs only in case is not
        // stored as a secondary user.
        if (primaryUsername.equals(username, ignoreCase = true)) {
            editor.remove("secondaryEmail")
        } else {
            editor.putString("secondaryEmail", username)
        }
        authenticationRequest.password?.let { password ->
            val salt = UtilCrypto.getSalt()
            // The key comes from the trimmed user name and the current domain, so decrypting later
            // needs both to be unchanged; a fresh salt is stored next to each new ciphertext.
            val keyPassword = UtilAuth.generateKeyPassword(user, serviceProviderContext.getCurrentDomain())
            editor.putString("password", UtilCrypto.secureEncrypt(password, keyPassword, salt))
                .putString("passwordSalt", salt)
        }
        // Nothing is written until commit, so all of these keys are saved together.
        editor.commit()
    }
}
