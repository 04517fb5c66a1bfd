/*
 * Builds ProviderPreferencesProvider for Toothpick from a Context, a
 * SharedPreferencesVersionManager and a ServiceProviderContext looked up in the given scope, in
 * constructor order.
 */
package coop.nisc.android.core.dependencyinjection.provider

import android.content.Context

import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.preference.SharedPreferencesVersionManager

import toothpick.Factory
import toothpick.Scope

// Named as Toothpick expects when it looks up the factory by class name.
class `ProviderPreferencesProvider$$Factory` : Factory<ProviderPreferencesProvider> {
    /**
     * Lookups follow the constructor's parameter order, so a new constructor parameter needs a
     * matching lookup here.
     */
    override fun createInstance(scope: Scope): ProviderPreferencesProvider {
        val targetScope = getTargetScope(scope)
        return ProviderPreferencesProvider(
                targetScope.getInstance(Context::class.java),
                targetScope.getInstance(SharedPreferencesVersionManager::class.java),
                targetScope.getInstance(ServiceProviderContext::class.java)
            )
    }

    /**
     * Reporting no scope annotations leaves the provider unscoped.
     */
    override fun getTargetScope(scope: Scope) = scope
    override fun hasProvidesSingletonInScopeAnnotation() = false
    override fun hasScopeAnnotation() = false
}
