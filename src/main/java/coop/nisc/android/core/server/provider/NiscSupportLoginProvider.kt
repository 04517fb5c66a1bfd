/*
 * Two blocking token calls for a support user's admin-mode session, both answering an
 * OAuthLoginResponse and failing with DataProviderException.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.server.response.OAuthLoginResponse

/** The tokens of a support user's log-in (admin mode). */
interface NiscSupportLoginProvider {
    /** Trades the authorization code of the support log-in page for tokens. */
    @Throws(DataProviderException::class)
    fun getNiscSupportLoginTokens(authCode: String): OAuthLoginResponse

    /**
     * Takes a refresh token instead of the page's authorization code.
     */
    @Throws(DataProviderException::class)
    fun refreshNiscSupportLoginToken(refreshToken: String): OAuthLoginResponse
}
