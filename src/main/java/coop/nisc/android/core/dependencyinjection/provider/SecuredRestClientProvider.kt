/*
 * Builds a RestClient whose Authorization value is worked out on demand from the OAuth
 * repository's current token.
 */
package coop.nisc.android.core.dependencyinjection.provider

import com.google.gson.Gson
import coop.nisc.android.core.repository.oauth.OAuthRepository
import coop.nisc.android.core.server.RestClient
import javax.inject.Inject
import javax.inject.Provider

/**
 * The `@Secured` client: each request carries `Authorization: Bearer <token>` with the session's
 * access token, refreshed first when it is about to expire. Without a session no header is sent.
 */
class SecuredRestClientProvider @Inject constructor(
    private val gson: Gson,
    private val oAuthRepositoryProvider: Provider<OAuthRepository>
) : Provider<RestClient> {

    override fun get(): RestClient = RestClient(gson) {
        // Both the repository and its token are obtained inside the lambda, at the time RestClient
        // asks for a header, not when get runs. An empty token string counts as no token.
        oAuthRepositoryProvider.get().getOAuthToken().takeIf { it.isNotEmpty() }?.let { "Bearer $it" }
    }
}
