/*
 * Reads and accepts the member's terms and conditions of one type at the secured terms endpoint.
 * Each call takes a new RestClient from the @Secured provider. It builds the URL from the current
 * base URL with the type's enum name as a path segment. A SimpleResponseHandler then parses the
 * answer into TermsAndConditionsSettings.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.terms.TermsAndConditionsSettings
import coop.nisc.android.core.pojo.terms.TermsAndConditionsTypes
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.util.appendPathParams
import javax.inject.Inject
import javax.inject.Provider

class WebServiceTermsAndConditionsProvider @Inject constructor(
    private val urlProvider: UrlProvider,
    @Secured private val restClientProvider: Provider<RestClient>,
    private val parser: Parser
) : TermsAndConditionsProvider {

    /**
     * GET of the base URL plus /secured/terms/ plus the type's name; the handler is also given a
     * settings object that holds only the requested type.
     */
    @Throws(DataProviderException::class)
    override fun getTermsAndConditions(type: TermsAndConditionsTypes): TermsAndConditionsSettings =
        restClientProvider.get().get(
            "${urlProvider.get()}/secured/terms/".appendPathParams(listOf(type.name)),
            SimpleResponseHandler(TermsAndConditionsSettings::class.java, parser, TermsAndConditionsSettings(termsType = type))
        )

    /**
     * POST with a null body to the same path with an extra "accept" segment after the type; the
     * answer is parsed the same way as the read.
     */
    @Throws(DataProviderException::class)
    override fun acceptTermsAndConditions(type: TermsAndConditionsTypes): TermsAndConditionsSettings =
        restClientProvider.get().post(
            "${urlProvider.get()}/secured/terms/".appendPathParams(listOf(type.name, "accept")),
            null,
            SimpleResponseHandler(TermsAndConditionsSettings::class.java, parser, TermsAndConditionsSettings(termsType = type))
        )
}
