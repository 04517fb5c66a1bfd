/*
 * Builds GenerateMarketingBannerDataRule objects for the Toothpick injector, taking each of the
 * rule's five dependencies from the scope passed in. The factory reports no scope or singleton
 * annotation.
 */
package coop.nisc.android.core.domain.marketing

import coop.nisc.android.core.annotation.DefaultDispatcher
import coop.nisc.android.core.repository.marketing.AdDetailRepository
import kotlinx.coroutines.CoroutineDispatcher
import toothpick.Factory
import toothpick.Scope

class `GenerateMarketingBannerDataRule$$Factory` : Factory<GenerateMarketingBannerDataRule> {
    override fun createInstance(scope: Scope): GenerateMarketingBannerDataRule {
        getTargetScope(scope).run {
            return GenerateMarketingBannerDataRule(
                adDetailRepository = getInstance(AdDetailRepository::class.java),
                getCounterFlow = getInstance(GetMarketingBannerCounterFlowRule::class.java),
                marketingBannerEnabledRule = getInstance(MarketingBannerEnabledRule::class.java),
                buildMarketingAdRule = getInstance(BuildMarketingAdRule::class.java),
                defaultDispatcher = getInstance(CoroutineDispatcher::class.java, DefaultDispatcher::class.java.name),
            )
        }
    }

    /**
     * Returns the given scope unchanged, so dependencies resolve from the caller's scope.
     */
    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    /**
     * Both annotation checks return false, so the injector treats the rule as unscoped.
     */
    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }

    override fun hasScopeAnnotation(): Boolean {
        return false
    }

}
