/*
 * Wraps the secured courier and user-profile endpoints for messenger contacts: listing, adding,
 * editing, deleting and validating registered contacts, resending verification codes, changing the
 * login email, and checking email status and blocked status. Every method builds its URL from
 * urlProvider.get() at call time and creates a SimpleResponseHandler from a TypeToken for the
 * expected result and the shared injected parser. It then makes one blocking call. All calls use
 * the Secured client except changeUnvalidatedLoginEmail, which uses the SecuredBasicAuth client.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.annotation.SecuredBasicAuth
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.messenger.MessengerTransport
import coop.nisc.android.core.pojo.messenger.contact.ContactBlockedStatus
import coop.nisc.android.core.pojo.messenger.contact.RegisteredContact
import coop.nisc.android.core.pojo.userprofile.ChangeUnvalidatedEmailResult
import coop.nisc.android.core.pojo.userprofile.ChangeValidatedEmailResult
import coop.nisc.android.core.pojo.userprofile.ValidateContactsParameters
import coop.nisc.android.core.server.QueryParameters
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.util.appendPathParams
import javax.inject.Inject
import javax.inject.Provider

class WebServiceMessengerContactProvider @Inject constructor(
    @Secured val restClientProvider: Provider<RestClient>,
    @SecuredBasicAuth val securedBasicAuthrestClientProvider: Provider<RestClient>,
    val urlProvider: UrlProvider,
    val parser: Parser
) : MessengerContactProvider {
    /**
     * TypeToken<Any> is used because the method returns nothing, and the result of the post is
     * dropped.
     */
    override fun sendNewVerificationCode(contacts: List<RegisteredContact>) {
        val url = "${urlProvider.get()}/secured/courier/sendNewVerificationCode"
        val typeToken = object : TypeToken<Any>() {}
        val responseHandler = SimpleResponseHandler(typeToken, parser)
        restClientProvider.get().post(url, contacts, responseHandler)
    }

    override fun getContacts(username: String, getAdditionalContacts: Boolean): Collection<RegisteredContact> {
        val url = "${urlProvider.get()}/secured/courier/getAllRegisteredContacts/".appendPathParams(listOf(username))
        val typeToken = object : TypeToken<Collection<RegisteredContact>>() {}
        val responseHandler = SimpleResponseHandler(typeToken, parser)

        // The getAdditionalContacts query parameter is sent only when true; when false the request
        // has no query parameters at all, not getAdditionalContacts=false.
        return if (getAdditionalContacts) {
            val queryParameters = QueryParameters.Builder()
                .add("getAdditionalContacts", "true")
                .build()
            restClientProvider.get().get(url, queryParameters, responseHandler)
        } else {
            restClientProvider.get().get(url, responseHandler)
        }
    }

    override fun addContacts(contacts: List<RegisteredContact>): List<RegisteredContact> {
        val url = "${urlProvider.get()}/secured/courier/addRegisteredContacts"
        val typeToken = object : TypeToken<List<RegisteredContact>>() {}
        val responseHandler = SimpleResponseHandler(typeToken, parser)
        return restClientProvider.get().post(url, contacts, responseHandler)
    }

    override fun editContacts(
        contacts: List<RegisteredContact>,
        receiveCalls: Boolean,
        receiveTexts: Boolean,
        doNotCall: Boolean
    ): List<RegisteredContact> {
        val url = "${urlProvider.get()}/secured/courier/editRegisteredContacts"
        // Each Boolean is sent as the text "true" or "false"; receiveTexts maps to willReceiveSms
        // and receiveCalls to willReceiveVoiceCalls, which is the reverse of the argument order.
        // The same three flags apply to the whole contacts list in the body.
        val queryParams = QueryParameters.Builder()
            .add("willReceiveSms", receiveTexts.toString())
            .add("willReceiveVoiceCalls", receiveCalls.toString())
            .add("doNotCall", doNotCall.toString())
            .build()
        val typeToken = object : TypeToken<List<RegisteredContact>>() {}
        val responseHandler = SimpleResponseHandler(typeToken, parser)
        return restClientProvider.get().post(url, contacts, queryParams, responseHandler)
    }

    override fun deleteContacts(contacts: List<RegisteredContact>) {
        val url = "${urlProvider.get()}/secured/courier/deleteRegisteredContacts"
        val typeToken = object : TypeToken<Any>() {}
        val responseHandler = SimpleResponseHandler(typeToken, parser)
        // The contacts travel as the body of a DELETE request, and the response is dropped.
        restClientProvider.get().delete(url, contacts, responseHandler)
    }

    override fun validateContacts(code: String, contacts: List<RegisteredContact>): List<RegisteredContact> {
        val url = "${urlProvider.get()}/secured/courier/validateRegisteredContacts"
        val typeToken = object : TypeToken<List<RegisteredContact>>() {}
        val responseHandler = SimpleResponseHandler(typeToken, parser)
        // The code and contacts are wrapped together in ValidateContactsParameters and sent with
        // PUT.
        return restClientProvider.get().put(url, ValidateContactsParameters(code, contacts), responseHandler)
    }

    override fun changeUnvalidatedLoginEmail(code: String, contacts: List<RegisteredContact>): ArrayList<ChangeUnvalidatedEmailResult> {
        val url = "${urlProvider.get()}/secured/courier/validateRegisteredContacts"
        val typeToken = object : TypeToken<ArrayList<ChangeUnvalidatedEmailResult>>() {}
        val responseHandler = SimpleResponseHandler(typeToken, parser)
        // Same endpoint and body as validateContacts, but sent through the SecuredBasicAuth client
        // and parsed as a list of ChangeUnvalidatedEmailResult.
        return securedBasicAuthrestClientProvider.get().put(url, ValidateContactsParameters(code, contacts), responseHandler)
    }

    override fun changeValidatedLoginEmail(oldUser: String, newUser: String, password: String): ChangeValidatedEmailResult {
        val url = "${urlProvider.get()}/secured/userProfile/changeUsername"
        // The old username, password and new username are sent as form fields through postForm,
        // not as a JSON body.
        val params = HashMap<String, String>().apply {
            put("oldUser", oldUser)
            put("password", password)
            put("newUser", newUser)
        }

        val typeToken = object : TypeToken<ChangeValidatedEmailResult>() {}
        val responseHandler = SimpleResponseHandler(typeToken, parser)

        return restClientProvider.get().postForm(url, params, responseHandler)
    }

    override fun emailStatus(email: String): String {
        val url = "${urlProvider.get()}/secured/mobile/updateEmail/emailVerify"
        // The email goes as a query parameter, and the reply is parsed as a plain String.
        val queryParams = QueryParameters.Builder()
            .add("email", email)
            .build()
        val typeToken = object : TypeToken<String>() {}
        val responseHandler = SimpleResponseHandler(typeToken, parser)
        return restClientProvider.get().get(url, queryParams, responseHandler)
    }

    override fun getContactBlockedStatus(messengerTransport: MessengerTransport, email: String): ContactBlockedStatus {
        // The email is added as a path parameter, while the transport object is posted as the
        // body.
        val url = "${urlProvider.get()}/secured/courier/contactBlockedStatus/".appendPathParams(listOf(email))
        val typeToken = object : TypeToken<ContactBlockedStatus>() {}
        val responseHandler = SimpleResponseHandler(typeToken, parser)
        return restClientProvider.get().post(url, messengerTransport, responseHandler)
    }
}
