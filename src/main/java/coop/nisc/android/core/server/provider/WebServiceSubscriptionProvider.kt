/*
 * Reads a member's subscriptions for one event type with a GET on the secured REST client. The
 * email goes in the path and the event type in the query.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.messenger.OpenEvent
import coop.nisc.android.core.pojo.messenger.contact.RegisteredContact
import coop.nisc.android.core.server.QueryParameters
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.util.appendPathParams
import javax.inject.Inject
import javax.inject.Provider

class WebServiceSubscriptionProvider @Inject constructor(
    private val urlProvider: UrlProvider,
    @Secured private val restClientProvider: Provider<RestClient>,
    private val parser: Parser,
) : SubscriptionProvider {

    /** The member's subscriptions to [type]; each names its transport type and destination. */
    @Throws(DataProviderException::class)
    override fun getSubscriptions(email: String, type: OpenEvent): List<RegisteredContact> {
        // The email is the path segment appended after PATH.
        val url = "${urlProvider.get()}$PATH".appendPathParams(listOf(email))
        // type.name is sent as the eventType value; the 1 matches the single parameter added.
        val queryParameters = QueryParameters.Builder(1).add(EVENT_TYPE_PARAM, type.name).build()
        // Parses an ArrayList of RegisteredContact through a TypeToken, with empty lists as the
        // handler's last two arguments.
        return restClientProvider.get().get(
            url,
            queryParameters,
            SimpleResponseHandler(object : TypeToken<ArrayList<RegisteredContact>>() {}, parser, ArrayList(), ArrayList())
        )
    }
}

/**
 * File-private, so it does not clash with the other PATH constants in this package.
 */
private const val PATH = "/secured/courier/subscriptions/"
private const val EVENT_TYPE_PARAM = "eventType"
