/*
 * Requests the home-screen usage overview for one account, service location and industry from the
 * secured server and parses it into a HomeScreenUsage.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.reflect.TypeToken

import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.usage.HomeScreenUsage
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.util.appendPathParams

import javax.inject.Inject
import javax.inject.Provider

class WebServiceHomeScreenUsage @Inject constructor(
    val urlProvider: UrlProvider,
    @Secured private val restClientProvider: Provider<RestClient>,
    private val parser: Parser
) : HomeScreenUsageProvider {

    /**
     * A getter, so each access builds a new handler rather than reusing one.
     */
    private val responseHandler: SimpleResponseHandler<HomeScreenUsage>
        get() = SimpleResponseHandler(object : TypeToken<HomeScreenUsage>() {}, parser, null)

    @Throws(DataProviderException::class)
    override fun getHomeScreenUsage(
        accountId: String,
        serviceLocation: String,
        industry: String
    ): HomeScreenUsage {
        // The arguments are appended as path parameters after the base plus
        // "/secured/usage-overview", in the order account id, service location, industry.
        val url = appendPathParams("${urlProvider.get()}${PATH}", listOf(accountId, serviceLocation, industry))

        return restClientProvider.get().get(url, responseHandler)
    }
}

private const val PATH = "/secured/usage-overview"
