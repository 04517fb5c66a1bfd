/*
 * Hands out an OAuth access token, refreshing it first when it is missing or within twenty seconds
 * of expiring, and saves or clears login data. Each access picks the support store in admin mode
 * and the user store otherwise, keyed by the current user's id. Checking expiry and refreshing
 * share one lock held in the companion object. A refresh that fails with a non-connectivity error
 * yields null, which clears the stored data; connectivity errors are rethrown to the caller.
 */
package coop.nisc.android.core.repository.oauth

import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.repository.authsource.AuthSourceRepository
import coop.nisc.android.core.repository.user.UserIdentityRepository
import coop.nisc.android.core.server.provider.AccountProvider
import coop.nisc.android.core.server.provider.NiscSupportLoginProvider
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.server.response.OAuthData
import coop.nisc.android.core.server.response.OAuthLoginResponse
import coop.nisc.android.core.util.UtilDate
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class OAuthRepository @Inject constructor(
    private val oAuthProvider: AccountProvider,
    private val niscSupportLoginProvider: NiscSupportLoginProvider,
    private val userIdentityRepository: UserIdentityRepository,
    private val authSourceRepository: AuthSourceRepository,
    @param:IoDispatcher private val ioDispatcher: CoroutineDispatcher
) {

    /**
     * The store is chosen again on every access, so a change of admin mode redirects all later
     * reads, writes and clears.
     */
    private val oauthStorage: OAuthStorage
        get() {
            return if (authSourceRepository.isAppRunningInAdminMode()) {
                NiscSupportOAuthStorage
            } else {
                UserOAuthStorage
            }
        }

    /**
     * Blocks the calling thread until the user lookup finishes; with no current user the key is an
     * empty string.
     */
    private val currentUserId: String
        get() = runBlocking {
            userIdentityRepository.getCurrentUserOrNull()?.userId ?: ""
        }

    fun getOAuthToken(): String {
        // Expiry check and refresh run together under the lock; the token is read after the lock
        // is released, and connectivity errors from a refresh propagate out of here.
        synchronized(oAuthTokenLock) {
            if (isNewTokenNeeded()) {
                updateToken()
            }
        }

        return oauthStorage.getOAuthToken(currentUserId)
    }

    fun saveOAuthData(oAuthLoginResponse: OAuthLoginResponse) {
        // Always writes to the user store, whatever the admin mode.
        UserOAuthStorage.setOAuthData(
            oAuthData = OAuthData(oAuthLoginResponse),
            userId = currentUserId
        )
    }

    fun logout() {
        // Clears only the store the current mode selects.
        oauthStorage.clearOAuthData()
    }

    fun isUserInAuthenticatedSession(): Boolean =
        synchronized(oAuthTokenLock) {
            !isNewTokenNeeded()
        }

    suspend fun initNiscSupportAuthorization(authCode: String): Unit =
        withContext(ioDispatcher) {
            val niscSupportLoginTokenResponse = niscSupportLoginProvider.getNiscSupportLoginTokens(
                authCode = authCode
            )
            NiscSupportOAuthStorage.setOAuthData(
                oAuthData = OAuthData(niscSupportLoginTokenResponse),
                userId = currentUserId
            )
        }

    /**
     * A missing expiry counts as needing a new token. Example: expiry 100000 ms, now 85000 ms, so
     * 100000 <= 105000 and a refresh is due.
     */
    private fun isNewTokenNeeded(): Boolean =
        getTokenExpirationMillis()?.let { expiration ->
            // update token when is twenty seconds from expiring
            expiration <= System.currentTimeMillis() + TWENTY_SECONDS_IN_MILLIS
        } ?: true

    /**
     * The stored expiry is in seconds and is converted to milliseconds so it can be compared with
     * System.currentTimeMillis.
     */
    private fun getTokenExpirationMillis(): Long? =
        oauthStorage.getOAuthTokenExpiration()?.let {
            UtilDate.secondsToMilliseconds(it)
        }

    private fun updateToken() {
        // Does nothing when no data is stored for the user; when refreshing yields null, the store
        // is cleared, which ends the session.
        oauthStorage.getOAuthData(currentUserId)?.let { oauthData ->
            refreshOAuthToken(oldOAuthData = oauthData)
                ?.addMissingFieldsIfUserLogin()
                ?.let { newOAuthData ->
                    oauthStorage.setOAuthData(
                        oAuthData = newOAuthData,
                        userId = currentUserId
                    )
                } ?: run { oauthStorage.clearOAuthData() }
        }
    }

    private fun refreshOAuthToken(oldOAuthData: OAuthData): OAuthData? =
        if (authSourceRepository.isAppRunningInAdminMode()) {
            oldOAuthData.refreshToken?.let { refreshToken ->
                refreshNiscSupportLoginOAuthToken(refreshToken)
            }
        } else {
            refreshUserOAuthToken(oldOAuthData.accessToken)
        }

    private fun refreshUserOAuthToken(token: String): OAuthData? =
        try {
            OAuthData(
                oAuthLoginResponse = oAuthProvider.oAuthRefreshToken(token)
            )
        } catch (e: DataProviderException) {
            // A connectivity failure is rethrown so a network outage does not wipe the stored
            // login; other errors return null and lead to clearing.
            if (e.resultCode.isConnectivityIssueCode()) {
                throw e
            } else {
                null
            }
        }

    private fun refreshNiscSupportLoginOAuthToken(refreshToken: String): OAuthData? =
        try {
            OAuthData(
                niscSupportLoginProvider.refreshNiscSupportLoginToken(refreshToken)
            )
        } catch (e: DataProviderException) {
            // Same split as the user refresh: connectivity errors propagate, other errors return
            // null.
            if (e.resultCode.isConnectivityIssueCode()) {
                throw e
            } else {
                null
            }
        }

    /**
     * Fills empty user names of a refreshed user login response from the stored one.
     */
    private fun OAuthData.addMissingFieldsIfUserLogin(): OAuthData {
        (oauthStorage as? UserOAuthStorage)?.userOAuthLoginResponse?.let { previousOAuthLoginResponse ->
            this.oAuthLoginResponse?.let { currentOAuthLoginResponse ->
                if (currentOAuthLoginResponse.username.isNullOrEmpty()) {
                    currentOAuthLoginResponse.username = previousOAuthLoginResponse.username
                }
                if (currentOAuthLoginResponse.primaryUsername.isNullOrEmpty()) {
                    currentOAuthLoginResponse.primaryUsername = previousOAuthLoginResponse.primaryUsername
                }
            }
        }
        // The same instance is returned, changed in place, so the chain in updateToken can
        // continue.
        return this
    }

    /**
     * Because the lock lives in the companion object, every instance of the repository shares it.
     */
    companion object {
        /**
         * Buffer before the token expiration at which a new token is requested in [isNewTokenNeeded].
         */
        private const val TWENTY_SECONDS_IN_MILLIS = 20 * 1000

        /**
         * Guards checking and refreshing the token.
         */
        private val oAuthTokenLock = Object()
    }
}
