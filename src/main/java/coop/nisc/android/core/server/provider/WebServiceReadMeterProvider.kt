/*
 * Lists and submits consumer meter readings on the secured REST client. Both calls first read the
 * email stored under "email" in providerPreferences and send it as the emailAddress query
 * parameter. The GET and the POST share PATH. The list is narrowed to the accounts the caller
 * passes in.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.reading.ConsumerReadMeterSummary
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.QueryParameters
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject
import javax.inject.Provider

class WebServiceReadMeterProvider @Inject constructor(
    private val urlProvider: UrlProvider,
    @Secured private val restClientProvider: Provider<RestClient>,
    private val parser: Parser,
    private val preferenceManager: PreferenceManager,
) : ReadMeterProvider {

    /** The member's (the stored email's) read meters, kept for the given accounts only. */
    @Throws(DataProviderException::class)
    override fun getConsumerReadMeters(accounts: Collection<Account>): List<ConsumerReadMeterSummary> {
        // A missing email throws DataProviderException with 404 before any request is made.
        val email = preferenceManager.providerPreferences.getString("email", null)
            ?: throw DataProviderException("Unable to find user email", 404)
        // The 1 matches the single parameter added.
        val queryParameters = QueryParameters.Builder(1).add(EMAIL_PARAM, email).build()
        // Uses ArrayList through a TypeToken, with empty lists as the handler's last two
        // arguments.
        val summaries: List<ConsumerReadMeterSummary> = restClientProvider.get().get(
            "${urlProvider.get()}$PATH",
            queryParameters,
            SimpleResponseHandler(object : TypeToken<ArrayList<ConsumerReadMeterSummary>>() {}, parser, ArrayList(), ArrayList())
        )
        // A set keeps the membership check below cheap. Summaries for accounts 1, 2 and 3 with
        // accounts [2, 3] passed in leave the summaries for 2 and 3.
        val accountNumbers = accounts.map { it.summary.id.acctNbr }.toSet()
        // An empty accounts collection returns an empty list even when the server sent readings.
        return summaries.filter { it.accountNumber in accountNumbers }
    }

    @Throws(DataProviderException::class)
    override fun submitReading(summary: ConsumerReadMeterSummary, reading: Long): ConsumerReadMeterSummary {
        // Same email rule as the read: no stored email means no request.
        val email = preferenceManager.providerPreferences.getString("email", null)
            ?: throw DataProviderException("Unable to find user email", 404)
        val queryParameters = QueryParameters.Builder(1).add(EMAIL_PARAM, email).build()
        // Only the account, location and meter number are taken from the summary; the new reading
        // goes alongside them.
        val body = mapOf(
            "acctNbr" to summary.accountNumber,
            "serviceLocation" to summary.serviceLocation,
            "meterNbr" to summary.meterNbr,
            "reading" to reading,
        )
        // This overload sends the body and the email query together; the reply is parsed as the
        // updated summary.
        return restClientProvider.get().post(
            "${urlProvider.get()}$PATH",
            body,
            queryParameters,
            SimpleResponseHandler(ConsumerReadMeterSummary::class.java, parser)
        )
    }
}

/**
 * File-private, so it does not clash with other files' PATH constants; GET lists and POST submits
 * on this one path.
 */
private const val PATH = "/secured/readings/consumer-read"
private const val EMAIL_PARAM = "emailAddress"
