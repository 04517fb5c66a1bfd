/*
 * Builds GlobalPreferencesProvider for Toothpick by pulling a Context and a
 * SharedPreferencesVersionManager out of the given scope and passing them to its constructor.
 */
package coop.nisc.android.core.dependencyinjection.provider

import android.content.Context

import coop.nisc.android.core.preference.SharedPreferencesVersionManager

import toothpick.Factory
import toothpick.Scope

// Named as Toothpick expects when it looks up the factory by class name.
class `GlobalPreferencesProvider$$Factory` : Factory<GlobalPreferencesProvider> {
    /**
     * Both lookups go to the same scope, which must be able to supply each type.
     */
    override fun createInstance(scope: Scope): GlobalPreferencesProvider {
        val targetScope = getTargetScope(scope)
        return GlobalPreferencesProvider(
                targetScope.getInstance(Context::class.java),
                targetScope.getInstance(SharedPreferencesVersionManager::class.java)
            )
    }

    /**
     * Returning the passed scope and reporting no scope annotations leaves the provider unscoped.
     */
    override fun getTargetScope(scope: Scope) = scope
    override fun hasProvidesSingletonInScopeAnnotation() = false
    override fun hasScopeAnnotation() = false
}
