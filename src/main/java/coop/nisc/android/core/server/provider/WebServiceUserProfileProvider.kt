/*
 * Reads a member's profile by email and changes the member's paper-bill choice through the secured
 * userProfile endpoint. Each call takes a RestClient from the @Secured provider and parses the
 * answer into a nullable Profile.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.userprofile.Profile
import coop.nisc.android.core.server.QueryParameters
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject
import javax.inject.Provider

class WebServiceUserProfileProvider @Inject constructor(
    private val urlProvider: UrlProvider,
    @Secured private val restClientProvider: Provider<RestClient>,
    private val parser: Parser
) : UserProfileProvider {

    /**
     * The email travels as the emailAddress query parameter, not in the path.
     */
    @Throws(DataProviderException::class)
    override fun getUserProfile(email: String): Profile? =
        restClientProvider.get().get(
            "${urlProvider.get()}/secured/userProfile",
            QueryParameters.Builder().add("emailAddress", email).build(),
            SimpleResponseHandler(Profile::class.java, parser)
        )

    @Throws(DataProviderException::class)
    override fun setPaperBillChoice(user: String?, paperBills: Boolean?): Profile? {
        // A null argument is left out of the query rather than sent, so with both null the POST
        // carries no parameters; paperBills goes as "true" or "false".
        val queryParameters = QueryParameters.Builder().apply {
            user?.let { add("user", it) }
            paperBills?.let { add("paperBills", it.toString()) }
        }.build()
        // The choice travels in the query parameters, and the body is an empty string.
        return restClientProvider.get().post(
            "${urlProvider.get()}/secured/userProfile/paperBills",
            "",
            queryParameters,
            SimpleResponseHandler(Profile::class.java, parser)
        )
    }
}
