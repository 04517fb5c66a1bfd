/*
 * Builds the expiration storage for Toothpick, fetching the preferences provider from the root
 * scope. It reports a scope annotation, in line with the class's @Singleton mark.
 */
package coop.nisc.android.core.repository.marketing

import coop.nisc.android.core.dependencyinjection.provider.ProviderPreferencesProvider
import toothpick.Factory
import toothpick.Scope

class `AdDetailExpirationStorage$$Factory` : Factory<AdDetailExpirationStorage> {
    override fun createInstance(scope: Scope): AdDetailExpirationStorage =
        AdDetailExpirationStorage(getTargetScope(scope).getInstance(ProviderPreferencesProvider::class.java))

    override fun getTargetScope(scope: Scope): Scope = scope.rootScope
    override fun hasScopeAnnotation(): Boolean = true
    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false
}
