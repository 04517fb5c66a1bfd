/*
 * Reads the cooperative's configuration and the user's permissions. The configuration call uses
 * the plain REST client and hands back the raw response text. The permissions call uses the
 * secured client and parses a Permission list. Both build their URLs from the current base URL.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.permissions.Permission
import coop.nisc.android.core.server.QueryParameters
import coop.nisc.android.core.server.ResponseHandler
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.util.appendPathParams
import java.io.InputStream
import javax.inject.Inject
import javax.inject.Provider

class WebServiceCoopConfigurationProvider @Inject constructor(
    private val urlProvider: UrlProvider,
    private val restClientProvider: Provider<RestClient>,
    @Secured private val securedRestClientProvider: Provider<RestClient>,
    private val parser: Parser
) : CoopConfigurationProvider {

    /**
     * A null domain becomes an empty path segment through orEmpty. For "example" the URL ends
     * "/configuration/example".
     */
    @Throws(DataProviderException::class)
    override fun getCoopConfigurationJson(domain: String?): String =
        restClientProvider.get().get(
            "${urlProvider.get()}/configuration/".appendPathParams(listOf(domain.orEmpty())),
            object : ResponseHandler<String> {
                // Reads the whole stream as UTF-8 text. use closes the reader, and with it the
                // stream, even when reading throws.
                override fun onSuccess(responseStream: InputStream): String =
                    responseStream.bufferedReader(Charsets.UTF_8).use { it.readText() }

                // An empty response gives an empty string, so the return is never null.
                override fun onEmptyResponse(): String = ""
            }
        )

    @Throws(DataProviderException::class)
    override fun getPermissions(email: String?, domain: String?): List<Permission>? {
        val queryParameters = QueryParameters.Builder().apply {
            email?.let { add("emailAddress", it) }
            domain?.let { add("domain", it) }
        }.build()
        // The TypeToken keeps List<Permission> for the parser; emptyList() is the handler's third
        // argument.
        return securedRestClientProvider.get().get(
            "${urlProvider.get()}/secured/permissions",
            queryParameters,
            SimpleResponseHandler(object : TypeToken<List<Permission>>() {}, parser, emptyList())
        )
    }
}
