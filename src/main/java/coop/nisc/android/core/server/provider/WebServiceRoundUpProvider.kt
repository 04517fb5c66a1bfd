package coop.nisc.android.core.server.provider

import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.bill.RoundUpEnrollment
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject
import javax.inject.Provider

/**
 * Posts a round-up enrollment to the secured REST client and parses the reply as a Boolean, with
 * false as the handler's third argument.
 */
class WebServiceRoundUpProvider @Inject constructor(
    private val urlProvider: UrlProvider,
    @Secured private val restClientProvider: Provider<RestClient>,
    private val parser: Parser
) : RoundUpProvider {

    @Throws(DataProviderException::class)
    override fun enroll(enrollment: RoundUpEnrollment): Boolean =
        restClientProvider.get().post(
            "${urlProvider.get()}/secured/billing/round-up/enroll",
            enrollment,
            SimpleResponseHandler(Boolean::class.javaObjectType, parser, false)
        )
}
