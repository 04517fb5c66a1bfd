/*
 * Fetches a cooperative's contact-us options by posting a ContactUsCab to the secured endpoint. A
 * null result becomes a DataProviderException instead of reaching the caller.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.contactus.ContactUsCab
import coop.nisc.android.core.pojo.contactus.CoopContactUsOptions
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import java.lang.reflect.Type
import javax.inject.Inject
import javax.inject.Provider

/**
 * The only method turns the nullable result of the post into a non-null return or an exception.
 */
class WebServiceContactUsOptionsProvider @Inject constructor(
    private val urlProvider: UrlProvider,
    @Secured private val restClientProvider: Provider<RestClient>,
    private val parser: Parser,
) : ContactUsOptionsProvider {

    /** An empty answer is an error: the caller caches what it gets. */
    @Throws(DataProviderException::class)
    override fun getAllCoopContactUsOptions(contactUsCab: ContactUsCab): CoopContactUsOptions =
        restClientProvider.get().post(
            "${urlProvider.get()}$PATH",
            contactUsCab,
            SimpleResponseHandler<CoopContactUsOptions?>(CoopContactUsOptions::class.java as Type, parser)
        ) ?: throw DataProviderException("No contact us options were returned", 204)
}

/**
 * File-private, so it does not clash with the PATH constants of other files in this package.
 */
private const val PATH = "/secured/contact-us/options"
