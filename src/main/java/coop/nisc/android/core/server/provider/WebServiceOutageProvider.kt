/*
 * Handles outage calls on the secured REST client: posting an outage report, and making sure a
 * callback number is registered as a voice (IVR) contact. registerCallBackNumber reads the
 * member's registered contacts first and posts a new contact only when none already has the same
 * digits. All URLs come from the current base URL plus the file-private paths below.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.messenger.MessengerTransport
import coop.nisc.android.core.pojo.messenger.MessengerTransportType
import coop.nisc.android.core.pojo.messenger.contact.RegisteredContact
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.util.appendPathParams
import javax.inject.Inject
import javax.inject.Provider

/**
 * Every call takes a new client from the provider; no state is held between calls.
 */
class WebServiceOutageProvider @Inject constructor(
    private val urlProvider: UrlProvider,
    @Secured private val restClientProvider: Provider<RestClient>,
    private val parser: Parser,
) : OutageProvider {

    /** The body of an outage report. */
    private class OutageReport(
        val acctNbr: Long,
        val serviceLocation: String?,
        val callBackNumber: String?,
        val comments: String?,
    )

    /**
     * The arguments are placed in OutageReport's order (location before callback number), not in
     * this method's order. An empty callback number is sent as null, so "" and null reach the
     * server the same way.
     */
    @Throws(DataProviderException::class)
    override fun reportOutage(acctNbr: Long, callBackNumber: String?, serviceLocation: String?, comments: String?): Boolean =
        restClientProvider.get().post(
            "${urlProvider.get()}$REPORT_PATH",
            OutageReport(acctNbr, serviceLocation, callBackNumber?.takeIf { it.isNotEmpty() }, comments),
            SimpleResponseHandler(Boolean::class.javaObjectType, parser, false)
        )

    /** Registers the number as a voice contact of the member unless it is registered already. */
    @Throws(DataProviderException::class)
    override fun registerCallBackNumber(callBackNumber: String?, email: String?) {
        // Both values must be non-empty or nothing is sent. After this check Kotlin smart-casts
        // both to non-null for the calls below.
        if (callBackNumber.isNullOrEmpty() || email.isNullOrEmpty()) return
        // The same handler parses the contact list read here and the reply to the add post below.
        val contactsHandler = SimpleResponseHandler(object : TypeToken<ArrayList<RegisteredContact>>() {}, parser, ArrayList(), ArrayList())
        // The email is appended as a path segment after CONTACTS_PATH.
        val contacts = restClientProvider.get().get("${urlProvider.get()}$CONTACTS_PATH".appendPathParams(listOf(email)), contactsHandler)
        // Only digits are compared, so "(555) 010-2000" and "555-010-2000" both become
        // "5550102000" and count as the same number.
        val digits = callBackNumber.filter { it.isDigit() }
        // A match needs an IVR transport; a text contact with the same digits does not stop the
        // registration. A null destination never matches.
        if (contacts.any { it.transportType == MessengerTransportType.IVR && it.destination?.filter { c -> c.isDigit() } == digits }) return
        // Posts a one-element list holding the number as first typed, not the digit-only form. The
        // parsed reply is discarded.
        restClientProvider.get().post(
            "${urlProvider.get()}$ADD_CONTACTS_PATH",
            listOf(MessengerTransport(MessengerTransportType.IVR, callBackNumber)),
            contactsHandler
        )
    }
}

private const val REPORT_PATH = "/secured/oms/outages/report"
private const val CONTACTS_PATH = "/secured/courier/getAllRegisteredContacts/"
private const val ADD_CONTACTS_PATH = "/secured/courier/addRegisteredContacts"
