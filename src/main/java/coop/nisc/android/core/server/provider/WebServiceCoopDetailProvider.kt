/*
 * Looks up cooperative details three ways: by domain, by name search, and by location with paging.
 * The domain lookup goes to the URL from urlProvider. The two searches go to
 * UtilUri.getConfigUrl(injector), and both share the list handler built by listHandler. All paths
 * sit under MEMBER_LOOKUP, and one client is taken from the provider per call.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.dependencyinjection.provider.Injector
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.utility.CoopDetail
import coop.nisc.android.core.server.QueryParameters
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.util.UtilUri
import javax.inject.Inject
import javax.inject.Provider

/**
 * The searches run before a utility is chosen, so they go to the config host
 * ([UtilUri.getConfigUrl]); the detail of a domain to that utility's own host.
 */
class WebServiceCoopDetailProvider @Inject constructor(
    private val urlProvider: UrlProvider,
    private val injector: Injector,
    private val restClientProvider: Provider<RestClient>,
    private val parser: Parser
) : CoopDetailProvider {

    /**
     * A getter, so each search gets a new handler; both empty-list arguments mean nothing shared
     * is handed out.
     */
    private val listHandler
        get() = SimpleResponseHandler(object : TypeToken<List<CoopDetail>>() {}, parser, emptyList(), emptyList())

    @Throws(DataProviderException::class)
    override fun getCoopDetailByDomain(domain: String?): CoopDetail? {
        // Adds "domain" with whatever value it is given, null included; unlike the searches, it
        // does not skip a missing value.
        val queryParameters = QueryParameters.Builder().add("domain", domain).build()
        // Parses a single CoopDetail with no fallback argument, so the result is typed nullable.
        return restClientProvider.get().get(
            "${urlProvider.get()}$MEMBER_LOOKUP/byDomain",
            queryParameters,
            SimpleResponseHandler(CoopDetail::class.java, parser)
        )
    }

    @Throws(DataProviderException::class)
    override fun getCoopDetailsForQuery(query: String?): List<CoopDetail> {
        // A null query sends no name parameter at all; the request still goes to /byName.
        val queryParameters = QueryParameters.Builder().apply {
            query?.let { add("name", it) }
        }.build()
        // Searches go to the config host, not to urlProvider.
        return restClientProvider.get().get("${UtilUri.getConfigUrl(injector)}$MEMBER_LOOKUP/byName", queryParameters, listHandler)
    }

    @Throws(DataProviderException::class)
    override fun getCoopDetailsNearLocation(latitude: Double, longitude: Double, page: Int): List<CoopDetail> {
        // Coordinates and page are sent as their toString forms. For 44.5, -89.6 and page 2 the
        // query holds latitude=44.5, longitude=-89.6 and page=2.
        val queryParameters = QueryParameters.Builder()
            .add("latitude", latitude.toString())
            .add("longitude", longitude.toString())
            .add("page", page.toString())
            .build()
        return restClientProvider.get().get("${UtilUri.getConfigUrl(injector)}$MEMBER_LOOKUP/nearLocation", queryParameters, listHandler)
    }

    private companion object {
        /**
         * Prefix shared by all three lookups: "/byDomain", "/byName" and "/nearLocation" follow
         * it.
         */
        const val MEMBER_LOOKUP = "/memberLookup"
    }
}
