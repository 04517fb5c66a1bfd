/*
 * Fetches a vote-now token for a member id with a GET of the secured voteNow/token endpoint,
 * sending the id as the memberId query parameter. The RestClient comes from the @Secured provider
 * on each call, and the answer is parsed as a String that may be null.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.server.QueryParameters
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject
import javax.inject.Provider

class WebServiceVoteNowProvider @Inject constructor(
    private val urlProvider: UrlProvider,
    @Secured private val restClientProvider: Provider<RestClient>,
    private val parser: Parser
) : VoteNowProvider {

    @Throws(DataProviderException::class)
    override fun getVoteNowToken(memberId: String): String? =
        restClientProvider.get().get(
            "${urlProvider.get()}/secured/voteNow/token",
            QueryParameters.Builder().add("memberId", memberId).build(),
            SimpleResponseHandler(String::class.java, parser)
        )
}
