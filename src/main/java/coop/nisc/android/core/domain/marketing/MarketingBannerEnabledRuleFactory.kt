/*
 * Builds MarketingBannerEnabledRule for a Toothpick scope, taking the settings repository and the
 * IoDispatcher-named CoroutineDispatcher from that scope. With no scope annotation, no instance is
 * cached in any scope.
 */
package coop.nisc.android.core.domain.marketing

import coop.nisc.android.core.repository.smarthubsettings.SmarthubSettingsRepository
import kotlinx.coroutines.CoroutineDispatcher
import toothpick.Factory
import toothpick.Scope

class `MarketingBannerEnabledRule$$Factory`: Factory<MarketingBannerEnabledRule> {
    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }

    public override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    public override fun createInstance(scope: Scope): MarketingBannerEnabledRule {
        val currentScope: Scope = getTargetScope(scope)
        // The dispatcher is looked up by the qualifier's full name, so its binding must use that
        // exact name.
        return MarketingBannerEnabledRule((currentScope.getInstance(SmarthubSettingsRepository::class.java)), (currentScope.getInstance(CoroutineDispatcher::class.java, "coop.nisc.android.core.annotation.IoDispatcher")))
    }

    override fun hasScopeAnnotation(): Boolean {
        return false
    }
}
