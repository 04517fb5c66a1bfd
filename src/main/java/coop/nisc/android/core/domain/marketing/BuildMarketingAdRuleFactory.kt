/*
 * Builds BuildMarketingAdRule for Toothpick from the banner image rule and internal link info rule
 * found in the given scope, which getTargetScope returns unchanged.
 */
package coop.nisc.android.core.domain.marketing

import coop.nisc.android.core.domain.internallink.BuildInternalLinkInfoRule
import toothpick.Factory
import toothpick.Scope

// Toothpick finds this factory by its class name.
class `BuildMarketingAdRule$$Factory`: Factory<BuildMarketingAdRule> {

  /**
   * With both flags false, each request creates a new instance rather than a scoped singleton.
   */
  override fun hasScopeAnnotation(): Boolean = false

  override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

  override fun getTargetScope(rootScope: Scope): Scope = rootScope

  override fun createInstance(scope: Scope): BuildMarketingAdRule {

    val targetScope = getTargetScope(scope)

    return BuildMarketingAdRule(
      targetScope.getInstance(GetBannerImageRule::class.java),
      targetScope.getInstance(BuildInternalLinkInfoRule::class.java)
    )
  }
}
