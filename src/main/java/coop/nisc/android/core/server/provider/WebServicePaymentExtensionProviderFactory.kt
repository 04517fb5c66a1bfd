/*
 * Builds WebServicePaymentExtensionProvider instances for the Toothpick dependency injection
 * library. createInstance resolves each constructor dependency from the target scope, which is the
 * scope passed in. It then calls the constructor with them in declared order. The RestClient is
 * fetched as a Provider bound under the Secured annotation name, so the provider can take a client
 * per request.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.utility.ConfigurationManager
import coop.nisc.android.core.pojo.utility.CoopConfiguration
import coop.nisc.android.core.repository.smarthubsettings.SmarthubSettingsRepository
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.consumer.Parser
import javax.inject.Provider
import toothpick.Factory
import toothpick.Scope

class `WebServicePaymentExtensionProvider$$Factory`: Factory<WebServicePaymentExtensionProvider> {

    override fun createInstance(s: Scope): WebServicePaymentExtensionProvider {
        val scope: Scope = getTargetScope(s)
        // The qualifier string must equal the fully qualified name of the Secured annotation on
        // the constructor parameter, or the secured binding would not be the one resolved.
        val paramRestClientProvider: Provider<RestClient> = scope.getProvider(
            RestClient::class.java,
            "coop.nisc.android.core.annotation.Secured"
        )
        val paramUrlProvider: UrlProvider = scope.getInstance(
            UrlProvider::class.java
        )
        val paramParser: Parser = scope.getInstance(
            Parser::class.java
        )
        val paramConfigurationManager: ConfigurationManager =
            scope.getInstance(ConfigurationManager::class.java)
        val paramCoopConfiguration: CoopConfiguration =
            scope.getInstance(CoopConfiguration::class.java)
        val paramSettingsRepository: SmarthubSettingsRepository =
            scope.getInstance(SmarthubSettingsRepository::class.java)
        // Argument order must follow the constructor: RestClient provider, UrlProvider, Parser,
        // ConfigurationManager, CoopConfiguration, then the settings repository.
        return WebServicePaymentExtensionProvider(
            paramRestClientProvider,
            paramUrlProvider,
            paramParser,
            paramConfigurationManager,
            paramCoopConfiguration,
            paramSettingsRepository
        )
    }

    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    /**
     * Both this and hasScopeAnnotation report false, so the factory asks Toothpick for no
     * singleton or scoped reuse of the instance.
     */
    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }

    override fun hasScopeAnnotation(): Boolean {
        return false
    }

}
