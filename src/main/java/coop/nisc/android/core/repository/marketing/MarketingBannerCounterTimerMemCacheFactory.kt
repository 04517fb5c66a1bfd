/*
 * Creates the timer counter for Toothpick, resolving the DefaultDispatcher-named
 * CoroutineDispatcher from the root scope, so the instance and its dependency come from the same
 * scope. It reports a scope annotation but not a singleton-in-scope one.
 */
package coop.nisc.android.core.repository.marketing

import coop.nisc.android.core.annotation.DefaultDispatcher
import kotlinx.coroutines.CoroutineDispatcher
import toothpick.Factory
import toothpick.Scope

class `MarketingBannerCounterTimerMemCache$$Factory` : Factory<MarketingBannerCounterTimerMemCache> {
    override fun getTargetScope(scope: Scope): Scope {
        return scope.rootScope
    }

    override fun createInstance(scope: Scope): MarketingBannerCounterTimerMemCache {
        val defaultDispatcher = getTargetScope(scope).getInstance(
            CoroutineDispatcher::class.java,
            DefaultDispatcher::class.java.name
        )
        return MarketingBannerCounterTimerMemCache(defaultDispatcher)
    }

    override fun hasScopeAnnotation(): Boolean {
        return true
    }

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }
}
