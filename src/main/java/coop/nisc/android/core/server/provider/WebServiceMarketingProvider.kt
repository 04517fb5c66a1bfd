/*
 * Fetches ad details for a list of marketing customers by posting them through the Secured REST
 * client and parsing the reply into AdDetailResponse objects. Each call builds a fresh Gson-backed
 * Parser with a custom deserializer for AdDetailResponse.Resource and wraps it in a
 * SimpleResponseHandler. The blocking request runs on the injected IO dispatcher, so getAdDetails
 * can be called from a coroutine on any thread.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.account.MarketingCustomer
import coop.nisc.android.core.pojo.marketing.AdDetailResponse
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.adapter.AdDetailResponseResourceDeserializer
import coop.nisc.android.core.server.consumer.Parser
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

private const val BASE_PATH = "/ads/mobile"

class WebServiceMarketingProvider @Inject constructor(
    @Secured private val restClientProvider: Provider<RestClient>,
    private val urlProvider: UrlProvider,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher
) : MarketingProvider {
    /**
     * A new Gson and Parser are built on every request, so the AdDetailResponse.Resource adapter
     * is registered each time and nothing is cached between calls.
     */
    private fun getParser(): Parser =
        Parser(
            GsonBuilder()
                .registerTypeAdapter(
                    AdDetailResponse.Resource::class.java,
                    AdDetailResponseResourceDeserializer()
                ).create()
        )

    private fun getResponseHandler() =
        SimpleResponseHandler(object : TypeToken<List<AdDetailResponse>>() {}, getParser(), emptyList())

    override suspend fun getAdDetails(
        customers: List<MarketingCustomer>
    ): List<AdDetailResponse> =
        withContext(ioDispatcher) {
            // The base URL is read from urlProvider on every call, so a changed host applies to
            // the next request.
            val url = "${urlProvider.get()}$BASE_PATH"
            restClientProvider.get().post(url, customers, getResponseHandler())
        }
}
