/*
 * Builds GetUsageInternalLinkRule for Toothpick, pulling the configuration repository and the
 * dispatcher bound under the DefaultDispatcher name from the given scope, which getTargetScope
 * returns unchanged.
 */
package coop.nisc.android.core.domain.internallinking

import coop.nisc.android.core.repository.coop.CoopConfigurationRepository
import kotlinx.coroutines.CoroutineDispatcher
import toothpick.Factory
import toothpick.Scope

// Toothpick finds this factory by its class name.
class `GetUsageInternalLinkRule$$Factory`: Factory<GetUsageInternalLinkRule> {

  override fun hasScopeAnnotation(): Boolean = false

  override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

  override fun getTargetScope(rootScope: Scope): Scope = rootScope

  override fun createInstance(scope: Scope): GetUsageInternalLinkRule {

    val targetScope = getTargetScope(scope)

    // The dispatcher is looked up by the DefaultDispatcher qualifier's full class name, so its
    // binding must use that name.
    return GetUsageInternalLinkRule(
      targetScope.getInstance(CoopConfigurationRepository::class.java),
      targetScope.getInstance(CoroutineDispatcher::class.java, "coop.nisc.android.core.annotation.DefaultDispatcher")
    )
  }
}
