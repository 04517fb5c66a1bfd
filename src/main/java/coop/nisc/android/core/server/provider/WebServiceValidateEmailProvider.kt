/*
 * Asks the secured validation endpoint whether a new email address is valid and returns the
 * decoded EmailStatus. The base URL and a single response handler are created once with the
 * provider and reused on every call. A RestClient is fetched from the injected provider for each
 * request.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.userprofile.EmailStatus
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.util.appendPathParams
import javax.inject.Inject
import javax.inject.Provider

class WebServiceValidateEmailProvider @Inject constructor(
    private val urlProvider: UrlProvider,
    @Secured private val restClientProvider: Provider<RestClient>,
    private val parser: Parser) : ValidateEmailProvider {

    companion object {
        private const val BASE_SECURED_VALIDATE_EMAIL_URL = "/secured/exposed/validation/valid/"
        private const val NEW_EMAIL_PATH = "new/"
    }

    private val baseUrl: String = urlProvider.get().toString() + BASE_SECURED_VALIDATE_EMAIL_URL
    /**
     * One handler instance serves all calls. Its third argument is null, unlike the empty list
     * used for contact lookups.
     */
    private val emailStatusResponseHandler = SimpleResponseHandler<EmailStatus>(object : TypeToken<EmailStatus>() {}, parser, null)

    @Throws(DataProviderException::class)
    override fun getNewEmailValidationStatus(newUserEmail: String): EmailStatus {
        // The URL is the base URL, then "/secured/exposed/validation/valid/", then "new/". The
        // email is passed to appendPathParams as its only path parameter, so it travels in the URL
        // path of a GET rather than as a query parameter.
        val emailStatusUrl = (baseUrl + NEW_EMAIL_PATH).appendPathParams(listOf(newUserEmail))
        return restClientProvider.get().get(emailStatusUrl, emailStatusResponseHandler)
    }
}
