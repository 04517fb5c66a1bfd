/*
 * Toothpick factory that builds WebServiceMarketingProvider from a scope by resolving the Secured
 * RestClient provider, the UrlProvider and the IoDispatcher-qualified CoroutineDispatcher. It
 * reports no scope annotations and returns the given scope as its target, so it resolves in
 * whichever scope asks.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.server.RestClient
import kotlinx.coroutines.CoroutineDispatcher
import toothpick.Factory
import toothpick.Scope

class `WebServiceMarketingProvider$$Factory` : Factory<WebServiceMarketingProvider> {
    override fun hasScopeAnnotation(): Boolean = false

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

    override fun getTargetScope(scope: Scope): Scope = scope

    @Suppress("ReplaceGetOrSet")
    override fun createInstance(scope: Scope): WebServiceMarketingProvider {
        // The qualifier strings must match the annotation class names exactly; RestClient is
        // resolved as a Provider, as the constructor expects, while the other two are resolved as
        // instances.
        return WebServiceMarketingProvider(
            getTargetScope(scope).getProvider(RestClient::class.java, "coop.nisc.android.core.annotation.Secured"),
            getTargetScope(scope).getInstance(UrlProvider::class.java),
            getTargetScope(scope).getInstance(
                CoroutineDispatcher::class.java,
                "coop.nisc.android.core.annotation.IoDispatcher"
            )
        )
    }
}
