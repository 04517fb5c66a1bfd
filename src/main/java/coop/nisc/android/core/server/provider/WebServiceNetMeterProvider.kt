/*
 * Lists the ids of a user's net meters. It queries the same meters path as the meter summary
 * provider, adding netMeter=true beside the email as matrix parameters. The reply is parsed into
 * private NetMeter records, and only each id is kept.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.util.appendMatrixParams
import java.util.Collections
import javax.inject.Inject
import javax.inject.Provider

class WebServiceNetMeterProvider @Inject constructor(
    val urlProvider: UrlProvider,
    @Secured private val restClientProvider: Provider<RestClient>,
    private val parser: Parser
): NetMeterProvider {

    @Throws(DataProviderException::class)
    override fun getNetMeters(email: String): Collection<String> {
        val params = mapOf(
            EMAIL_PARAM to email,
            NET_METER_PARAM to "true",
        )
        val url = "${urlProvider.get()}$PATH".appendMatrixParams(params)
        return restClientProvider.get()
            .get(url, responseHandler)
            .map { it.id }
    }

    /**
     * Holds only the id that getNetMeters returns; the response is parsed into this shape before
     * the map step.
     */
    private data class NetMeter(
        val id: String
    )

    /**
     * Built anew on each access. It passes an empty list as its last argument, where the meter
     * summary handler passes null.
     */
    private val responseHandler
        get() = SimpleResponseHandler<Collection<NetMeter>>(
            object : TypeToken<Collection<NetMeter>>() {},
            parser,
            Collections.emptyList()
        )
}

/**
 * Private to this file, so it does not clash with the PATH of the same name in
 * WebServiceMeterSummaryProvider.
 */
private const val PATH = "/secured/readings/meters"
private const val EMAIL_PARAM = "emailAddress"
private const val NET_METER_PARAM = "netMeter"
