/*
 * Fetches and saves a customer's contact information through the secured REST API. Both endpoint
 * URLs are built once, when the provider is created. Each call takes a fresh RestClient from the
 * injected provider. It also passes a SimpleResponseHandler that is typed through a Gson TypeToken
 * and uses the shared parser to decode the reply.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.UpdateContactInfo
import coop.nisc.android.core.pojo.billingaddress.ContactInfo
import coop.nisc.android.core.pojo.utility.GenericStatus
import coop.nisc.android.core.server.QueryParameters
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject
import javax.inject.Provider

class WebServiceUpdateAddressProvider @Inject constructor(
    private val urlProvider: UrlProvider,
    @Secured private val restClientProvider: Provider<RestClient>,
    private val parser: Parser): UpdateAddressProvider {

    /**
     * Both paths are appended to the base URL string, which is read from urlProvider once at
     * construction.
     */
    private val GET_INFO_URL: String =  urlProvider.get().toString() + "/secured/contactInfo"
    private val SAVE_INFO_URL: String = urlProvider.get().toString() + "/secured/userProfile/changeInfo"

    @Throws(DataProviderException::class)
    override fun getContactInfo(customerNumber: String):ArrayList<ContactInfo>{
        // The customer number is sent as the custNbr query parameter of the GET request.
        val params = QueryParameters.Builder()
            .add("custNbr", customerNumber)
            .build()
        // The anonymous TypeToken subclass keeps the generic ArrayList<ContactInfo> type for Gson.
        // The third argument here is an empty list, whereas saveContactInfo passes null.
        val responseHandler = SimpleResponseHandler(object : TypeToken<ArrayList<ContactInfo>>() {}, parser, ArrayList<ContactInfo>())
        return restClientProvider.get().get(GET_INFO_URL, params, responseHandler)
    }



    @Throws(DataProviderException::class)
    override fun saveContactInfo(saveRequest: UpdateContactInfo): GenericStatus {
        val responseHandler = SimpleResponseHandler(object : TypeToken<GenericStatus>() {}, parser, null)
        // The UpdateContactInfo object is handed to post as the request body, and the reply is
        // decoded as a GenericStatus.
        return restClientProvider.get().post(SAVE_INFO_URL, saveRequest, responseHandler)
    }
}
