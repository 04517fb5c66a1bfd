/*
 * Reads prepaid history for a set of accounts with a GET on the secured REST client, parsing the
 * reply into an ArrayList of PrepaidHistory through a TypeToken.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.prepaid.PrepaidHistory
import coop.nisc.android.core.server.QueryParameters
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject
import javax.inject.Provider

class WebServicePrepaidProvider @Inject constructor(
    private val urlProvider: UrlProvider,
    @Secured private val restClientProvider: Provider<RestClient>,
    private val parser: Parser
) : PrepaidProvider {

    /**
     * The query repeats accountNumbers once per account: [7, 8] sends accountNumbers=7 and
     * accountNumbers=8. An empty list sends none.
     */
    @Throws(DataProviderException::class)
    override fun getPrepaidHistory(accountNumbers: List<Long>): ArrayList<PrepaidHistory> =
        restClientProvider.get().get(
            "${urlProvider.get()}$PREPAID_HISTORY_PATH",
            QueryParameters.Builder().apply { accountNumbers.forEach { add(ACCOUNT_NUMBERS, it.toString()) } }.build(),
            SimpleResponseHandler(object : TypeToken<ArrayList<PrepaidHistory>>() {}, parser, ArrayList())
        )

    private companion object {
        const val PREPAID_HISTORY_PATH = "/secured/prepaid/history"
        // Same key name the pay-by-cash reads use.
        const val ACCOUNT_NUMBERS = "accountNumbers"
    }
}
