/*
 * Builds WIFIWebServiceUpdateConnectedDevicesProvider for Toothpick by pulling its three
 * dependencies from the scope it is given and calling the constructor directly.
 */
package coop.nisc.android.core.smarthubwifi.server.provider

import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.smarthubwifi.server.WIFIRestClient

import toothpick.Factory
import toothpick.Scope

class `WIFIWebServiceUpdateConnectedDevicesProvider$$Factory` : Factory<WIFIWebServiceUpdateConnectedDevicesProvider> {
    override fun createInstance(scope: Scope): WIFIWebServiceUpdateConnectedDevicesProvider {
        val targetScope = getTargetScope(scope)
        // The qualifier is named by its full annotation class string, so this returns a provider
        // for the @Secured WIFIRestClient binding rather than a client instance.
        val wifiRestClientProvider = targetScope.getProvider<WIFIRestClient>(WIFIRestClient::class.java, "coop.nisc.android.core.annotation.Secured")
        val parser = targetScope.getInstance<Parser>(Parser::class.java)
        val urlProvider = targetScope.getInstance<UrlProvider>(UrlProvider::class.java)
        return WIFIWebServiceUpdateConnectedDevicesProvider(wifiRestClientProvider, parser, urlProvider)
    }
    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }
    /**
     * Both flags are false, so this factory reports no scope annotation and no singleton-in-scope
     * annotation for the class.
     */
    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }
    override fun hasScopeAnnotation(): Boolean {
        return false
    }
}
