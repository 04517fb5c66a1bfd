/*
 * Sends the contact-us calls to the secured REST client: a feedback message, reading contact
 * options and custom form settings, creating and verifying service orders, and uploading an image.
 * Every method builds its URL from the current base URL plus one of the file-private paths below,
 * all under CONTACT_PATH. Each call fetches a client from the provider and passes a response
 * handler that names the type to parse. Boolean-returning posts share the handler built by
 * booleanHandler, and list reads parse into ArrayList through a TypeToken.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.contactus.ContactOption
import coop.nisc.android.core.pojo.contactus.ContactReason
import coop.nisc.android.core.pojo.contactus.ContactUsFormSettings
import coop.nisc.android.core.pojo.contactus.CustomServiceOrderSubmission
import coop.nisc.android.core.pojo.contactus.ServiceOrderTypeVerifier
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject
import javax.inject.Provider

class WebServiceContactProvider @Inject constructor(
    private val urlProvider: UrlProvider,
    @Secured private val restClientProvider: Provider<RestClient>,
    private val parser: Parser,
) : ContactProvider {

    /** The body of a contact request. */
    private class ContactRequest(
        val commSubtopic: String?,
        val contactReason: ContactReason?,
        val feedback: String?,
        val accountNumbers: List<String>,
    )

    /**
     * A getter rather than a stored value, so every read builds a new handler. Its third argument
     * is false.
     */
    private val booleanHandler get() = SimpleResponseHandler(Boolean::class.javaObjectType, parser, false)

    /**
     * Each account contributes only its account number, as a string. For accounts 10 and 20 the
     * body carries ["10", "20"], and an empty list sends an empty array.
     */
    @Throws(DataProviderException::class)
    override fun add(comments: String?, reason: ContactReason?, contactTrackingUser: String?, accounts: List<Account>): Boolean {
        // The member's text is the feedback; the contact-tracking user goes as its subtopic.
        val body = ContactRequest(contactTrackingUser, reason, comments, accounts.map { it.summary.id.acctNbr.toString() })
        /**
         * The post's result is returned as is, so a failure from the client surfaces as
         * DataProviderException.
         */
        return restClientProvider.get().post("${urlProvider.get()}$ADD_PATH", body, booleanHandler)
    }

    /**
     * The TypeToken keeps the ArrayList<ContactOption> element type for the parser. New empty
     * ArrayLists are given as the handler's last two arguments.
     */
    @Throws(DataProviderException::class)
    override fun getOptions(): List<ContactOption> =
        restClientProvider.get().get(
            "${urlProvider.get()}$OPTIONS_PATH",
            SimpleResponseHandler(object : TypeToken<ArrayList<ContactOption>>() {}, parser, ArrayList(), ArrayList())
        )

    /**
     * Same pattern as getOptions, against FORMS_PATH, parsing the form-settings list.
     */
    @Throws(DataProviderException::class)
    override fun getCustomFormSettings(): List<ContactUsFormSettings> =
        restClientProvider.get().get(
            "${urlProvider.get()}$FORMS_PATH",
            SimpleResponseHandler(object : TypeToken<ArrayList<ContactUsFormSettings>>() {}, parser, ArrayList(), ArrayList())
        )

    /**
     * The submission object is the body unchanged; the reply goes through the shared Boolean
     * handler.
     */
    @Throws(DataProviderException::class)
    override fun createServiceOrder(submission: CustomServiceOrderSubmission): Boolean =
        restClientProvider.get().post("${urlProvider.get()}$SERVICE_ORDERS_PATH", submission, booleanHandler)

    /**
     * Posts the whole verifier list and parses the reply as a list of the same type, so callers
     * get the server's version of each entry rather than their own objects.
     */
    @Throws(DataProviderException::class)
    override fun verifyServiceOrderTypes(serviceOrderTypeVerifierList: List<ServiceOrderTypeVerifier>): List<ServiceOrderTypeVerifier> =
        restClientProvider.get().post(
            "${urlProvider.get()}$VERIFY_SERVICE_ORDERS_PATH",
            serviceOrderTypeVerifierList,
            SimpleResponseHandler(object : TypeToken<ArrayList<ServiceOrderTypeVerifier>>() {}, parser, ArrayList(), ArrayList())
        )

    /** Sends the Base64 image as text; the answer is the stored image's id. */
    @Throws(DataProviderException::class)
    override fun uploadImage(image: String): String =
        restClientProvider.get().post("${urlProvider.get()}$IMAGES_PATH", image, SimpleResponseHandler(String::class.java, parser, ""))
}

/**
 * These constants are private at top level, so they are visible only in this file; other files in
 * the package can reuse names like PATH without a clash.
 */
private const val CONTACT_PATH = "/secured/contact"
private const val ADD_PATH = "$CONTACT_PATH/add"
private const val OPTIONS_PATH = "$CONTACT_PATH/options"
private const val FORMS_PATH = "$CONTACT_PATH/forms"
private const val SERVICE_ORDERS_PATH = "$CONTACT_PATH/service-orders"
/**
 * Built on SERVICE_ORDERS_PATH, so it resolves to "/secured/contact/service-orders/verify".
 */
private const val VERIFY_SERVICE_ORDERS_PATH = "$SERVICE_ORDERS_PATH/verify"
private const val IMAGES_PATH = "$CONTACT_PATH/images"
