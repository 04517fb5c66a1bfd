/*
 * Reads pay-by-cash data from the secured REST client: nearby payment locations for a posted
 * request, and barcodes for a set of accounts. Both URLs start with PAY_BY_CASH_PATH, and both
 * replies are parsed into ArrayLists through TypeTokens.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.paybycash.NearbyLocation
import coop.nisc.android.core.pojo.paybycash.NearbyLocationRequest
import coop.nisc.android.core.pojo.paybycash.PayByCashBarcode
import coop.nisc.android.core.server.QueryParameters
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject
import javax.inject.Provider

class WebServicePayByCashProvider @Inject constructor(
    private val urlProvider: UrlProvider,
    @Secured private val restClientProvider: Provider<RestClient>,
    private val parser: Parser
) : PayByCashProvider {

    /**
     * The request object is the POST body; a new ArrayList is the handler's third argument.
     */
    @Throws(DataProviderException::class)
    override fun getNearbyLocations(request: NearbyLocationRequest): ArrayList<NearbyLocation> =
        restClientProvider.get().post(
            "${urlProvider.get()}$PAY_BY_CASH_PATH/nearbyLocations",
            request,
            SimpleResponseHandler(object : TypeToken<ArrayList<NearbyLocation>>() {}, parser, ArrayList())
        )

    /**
     * Each account adds its own accountNumbers entry, so [1, 2] sends the key twice. An empty list
     * sends no parameters.
     */
    @Throws(DataProviderException::class)
    override fun getBarcodes(accountNumbers: List<Long>): ArrayList<PayByCashBarcode> =
        restClientProvider.get().get(
            "${urlProvider.get()}$PAY_BY_CASH_PATH/barcodes",
            QueryParameters.Builder().apply { accountNumbers.forEach { add(ACCOUNT_NUMBERS, it.toString()) } }.build(),
            SimpleResponseHandler(object : TypeToken<ArrayList<PayByCashBarcode>>() {}, parser, ArrayList())
        )

    private companion object {
        const val PAY_BY_CASH_PATH = "/secured/payByCash"
        // The query key repeated once per account.
        const val ACCOUNT_NUMBERS = "accountNumbers"
    }
}
