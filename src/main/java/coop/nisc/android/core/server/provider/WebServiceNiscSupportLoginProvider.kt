/*
 * Exchanges an authorization code for OAuth tokens and refreshes them, through the plain REST
 * client. Each call posts a one-entry map as the JSON body and parses an OAuthLoginResponse.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.server.response.OAuthLoginResponse
import javax.inject.Inject
import javax.inject.Provider

class WebServiceNiscSupportLoginProvider @Inject constructor(
    private val urlProvider: UrlProvider,
    private val restClientProvider: Provider<RestClient>,
    private val parser: Parser
) : NiscSupportLoginProvider {

    /**
     * The body is {"authCode": ...}. The response holds the tokens that a later
     * refreshNiscSupportLoginToken call needs.
     */
    @Throws(DataProviderException::class)
    override fun getNiscSupportLoginTokens(authCode: String): OAuthLoginResponse =
        restClientProvider.get().post(
            "${urlProvider.get()}/support-login/token",
            mapOf("authCode" to authCode),
            SimpleResponseHandler(OAuthLoginResponse::class.java, parser)
        )

    /**
     * Same shape as the token call; only the path and the body key "refreshToken" differ.
     */
    @Throws(DataProviderException::class)
    override fun refreshNiscSupportLoginToken(refreshToken: String): OAuthLoginResponse =
        restClientProvider.get().post(
            "${urlProvider.get()}/support-login/refresh",
            mapOf("refreshToken" to refreshToken),
            SimpleResponseHandler(OAuthLoginResponse::class.java, parser)
        )
}
