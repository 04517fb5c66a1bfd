/*
 * Builds the repository for Toothpick by pulling both counter caches and the named default
 * dispatcher from the requesting scope. It reports no scope annotation, so each request gets a new
 * repository, while the counters it wraps come back as their own singletons.
 */
package coop.nisc.android.core.repository.marketing

import coop.nisc.android.core.annotation.DefaultDispatcher
import kotlinx.coroutines.CoroutineDispatcher
import toothpick.Factory
import toothpick.Scope

class `MarketingBannerCounterRepository$$Factory` : Factory<MarketingBannerCounterRepository> {
    override fun createInstance(scope: Scope): MarketingBannerCounterRepository {
        val targetScope = getTargetScope(scope)
        val timerCounter =
            targetScope.getInstance(MarketingBannerCounterTimerMemCache::class.java)
        val navigationCounter =
            targetScope.getInstance(MarketingBannerCounterNavigationMemCache::class.java)
        // This is a named lookup: the CoroutineDispatcher type is paired with the
        // DefaultDispatcher annotation's fully qualified class name as the binding name.
        val defaultDispatcher = targetScope.getInstance(
            CoroutineDispatcher::class.java,
            DefaultDispatcher::class.java.name
        )

        return MarketingBannerCounterRepository(
            timerCounter,
            navigationCounter,
            defaultDispatcher
        )
    }

    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }

    override fun hasScopeAnnotation(): Boolean {
        return false
    }
}
