/*
 * Reads one mobile setting of a caller-chosen type from the plain REST client. The setting type
 * supplies both the path segment and the class the reply is parsed into. The current domain is
 * sent when one is known.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.settings.SettingType
import coop.nisc.android.core.pojo.settings.SmarthubSetting
import coop.nisc.android.core.server.QueryParameters
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.util.appendPathParams
import javax.inject.Inject
import javax.inject.Provider

class WebServiceSmarthubSettingsProvider @Inject constructor(
    private val urlProvider: UrlProvider,
    private val restClientProvider: Provider<RestClient>,
    private val parser: Parser,
    private val serviceProviderContext: ServiceProviderContext
) : SmarthubSettingsProvider {

    @Throws(DataProviderException::class)
    override fun <T : SmarthubSetting> getSetting(settingType: SettingType<T>): T? {
        val queryParameters = QueryParameters.Builder().apply {
            // With no current domain the request goes out with no query parameters.
            serviceProviderContext.getCurrentDomain()?.let { add("domain", it) }
        }.build()
        // settingType.name becomes the segment after "/mobile-settings/", and settingClass ties
        // the parsed result to T.
        return restClientProvider.get().get(
            "${urlProvider.get()}/mobile-settings/".appendPathParams(listOf(settingType.name)),
            queryParameters,
            SimpleResponseHandler(settingType.settingClass, parser)
        )
    }
}
