/*
 * Builds SharedPreferencesVersionManager for Toothpick from a CoroutineScope and the
 * CoroutineDispatcher bound under the IoDispatcher name. Both come from the scope passed in, which
 * is also the target scope. Every createInstance call constructs a new manager, and both
 * annotation checks return false.
 */
package coop.nisc.android.core.preference

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

import toothpick.Factory
import toothpick.Scope

class `SharedPreferencesVersionManager$$Factory` : Factory<SharedPreferencesVersionManager> {

    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    override fun createInstance(scope: Scope): SharedPreferencesVersionManager {
        val factoryScope = getTargetScope(scope = scope)
        return SharedPreferencesVersionManager(
            factoryScope.getInstance(CoroutineScope::class.java),
            factoryScope.getInstance(CoroutineDispatcher::class.java, "coop.nisc.android.core.annotation.IoDispatcher")
        )
    }

    override fun hasScopeAnnotation(): Boolean {
        return false
    }

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }
}
