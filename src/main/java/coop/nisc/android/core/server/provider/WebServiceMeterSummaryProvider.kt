/*
 * Reads and updates meter summaries for an email address against the secured meters endpoint. Both
 * calls build the URL from UrlProvider's base, a path and an emailAddress matrix parameter. Each
 * takes a fresh RestClient from the Secured provider and parses the reply with the same handler
 * into a list of MeterSummary.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.meter.MeterSummary
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.util.appendMatrixParams
import java.util.ArrayList
import javax.inject.Inject
import javax.inject.Provider

class WebServiceMeterSummaryProvider @Inject constructor(
    val urlProvider: UrlProvider,
    @Secured private val restClientProvider: Provider<RestClient>,
    private val parser: Parser
): MeterSummaryProvider {


    @Throws(DataProviderException::class)
    override fun getMeterSummaries(emailAddress: String): ArrayList<MeterSummary> {
        val params = mapOf(EMAIL_PARAM to emailAddress)
        val url = "${urlProvider.get()}$PATH".appendMatrixParams(params)
        return restClientProvider.get().get(url, meterSummaryResponseHandler)
    }

    @Throws(DataProviderException::class)
    override fun updateMeterDescriptions(emailAddress: String, descriptions: Map<String, String>): ArrayList<MeterSummary> {
        // The descriptions map is the PUT body, and the reply is parsed with the same handler as
        // getMeterSummaries, so it must also be a meter summary list.
        val url = "${urlProvider.get()}$DESCRIPTIONS_PATH".appendMatrixParams(mapOf(EMAIL_PARAM to emailAddress))
        return restClientProvider.get().put(url, descriptions, meterSummaryResponseHandler)
    }

    /**
     * Because this is a getter, each access builds a new handler. The TypeToken keeps the generic
     * ArrayList<MeterSummary> type that erasure would otherwise drop.
     */
    private val meterSummaryResponseHandler
        get() = SimpleResponseHandler<ArrayList<MeterSummary>>(
            object : TypeToken<ArrayList<MeterSummary>>() {},
            parser,
            null
        )
}

private const val PATH = "/secured/readings/meters"
/**
 * Resolves to "/secured/readings/meters/descriptions".
 */
private const val DESCRIPTIONS_PATH = "$PATH/descriptions"
private const val EMAIL_PARAM = "emailAddress"
