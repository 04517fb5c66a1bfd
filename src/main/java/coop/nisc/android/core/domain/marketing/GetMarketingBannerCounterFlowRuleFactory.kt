/*
 * Toothpick factory that builds GetMarketingBannerCounterFlowRule by pulling its repositories, the
 * enabled rule and the default dispatcher from the given scope. It has no scope annotation, so
 * each createInstance call creates a new rule. Each new rule starts with an empty NAV counter
 * cache.
 */
package coop.nisc.android.core.domain.marketing

// START:generated
class `GetMarketingBannerCounterFlowRule$$Factory` : toothpick.Factory<coop.nisc.android.core.domain.marketing.GetMarketingBannerCounterFlowRule> {

  override fun getTargetScope(scope: toothpick.Scope): toothpick.Scope {
    return scope
  }

  /**
   * Dependencies are resolved in the same order as the constructor parameters.
   */
  override fun createInstance(scope: toothpick.Scope): coop.nisc.android.core.domain.marketing.GetMarketingBannerCounterFlowRule {
    val targetScope = getTargetScope(scope)
    val param1 = targetScope.getInstance(coop.nisc.android.core.repository.marketing.MarketingBannerCounterRepository::class.java)
    val param2 = targetScope.getInstance(coop.nisc.android.core.repository.smarthubsettings.SmarthubSettingsRepository::class.java)
    val param3 = targetScope.getInstance(coop.nisc.android.core.domain.marketing.MarketingBannerEnabledRule::class.java)
    // Resolved by the DefaultDispatcher qualifier's full name, so the binding must use that exact
    // name.
    val param4 = targetScope.getInstance(kotlinx.coroutines.CoroutineDispatcher::class.java, "coop.nisc.android.core.annotation.DefaultDispatcher")
    return coop.nisc.android.core.domain.marketing.GetMarketingBannerCounterFlowRule(param1, param2, param3, param4)
  }

  override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
    return false
  }

  override fun hasScopeAnnotation(): Boolean {
    return false
  }
}
// END:generated
