/*
 * Creates the navigation counter, which has no dependencies. It targets the root scope and reports
 * a scope annotation, matching its @Singleton mark.
 */
package coop.nisc.android.core.repository.marketing

import toothpick.Factory
import toothpick.Scope

class `MarketingBannerCounterNavigationMemCache$$Factory` :
    Factory<MarketingBannerCounterNavigationMemCache> {
    override fun createInstance(scope: Scope) = MarketingBannerCounterNavigationMemCache()
    override fun getTargetScope(scope: Scope) = scope.rootScope
    override fun hasScopeAnnotation() = true
    override fun hasProvidesSingletonInScopeAnnotation() = false
}
