/*
 * Builds InitializeAppForNewSessionRule for the Toothpick injector by pulling each of its thirteen
 * constructor arguments from a scope. createInstance asks getTargetScope which scope to resolve
 * from, then passes the resolved objects in the constructor's parameter order. The two annotation
 * checks tell Toothpick that the rule has no scope binding and is not kept as a singleton.
 */
package coop.nisc.android.core.domain.session

import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.repository.appconfig.ApplicationStateRepository
import coop.nisc.android.core.repository.contactus.outage.OutageRepository
import coop.nisc.android.core.repository.coop.CoopConfigurationRepository
import coop.nisc.android.core.repository.coop.CoopDetailRepository
import coop.nisc.android.core.repository.marketing.AdDetailRepository
import coop.nisc.android.core.repository.marketing.MarketingBannerCounterRepository
import coop.nisc.android.core.repository.notification.NiscNotificationRepository
import coop.nisc.android.core.repository.smarthubsettings.SmarthubSettingsRepository
import coop.nisc.android.core.repository.user.UserDetailsRepository
import coop.nisc.android.core.repository.user.UserPermissionRepository
import coop.nisc.android.core.repository.user.UserProfileRepository
import kotlinx.coroutines.CoroutineDispatcher
import toothpick.Factory
import toothpick.Scope

class `InitializeAppForNewSessionRule$$Factory` : Factory<InitializeAppForNewSessionRule> {
    override fun createInstance(scope: Scope): InitializeAppForNewSessionRule {
        val targetScope = getTargetScope(scope)
        // The dispatcher is the only argument looked up by a name as well as a type. The name
        // matches the DefaultDispatcher qualifier on the constructor parameter, so a dispatcher
        // must be bound under that name.
        val factory = InitializeAppForNewSessionRule(
            targetScope.getInstance(UserProfileRepository::class.java),
            targetScope.getInstance(UserPermissionRepository::class.java),
            targetScope.getInstance(UserDetailsRepository::class.java),
            targetScope.getInstance(CoopDetailRepository::class.java),
            targetScope.getInstance(CoopConfigurationRepository::class.java),
            targetScope.getInstance(ApplicationStateRepository::class.java),
            targetScope.getInstance(NiscNotificationRepository::class.java),
            targetScope.getInstance(OutageRepository::class.java),
            targetScope.getInstance(SmarthubSettingsRepository::class.java),
            targetScope.getInstance(AdDetailRepository::class.java),
            targetScope.getInstance(MarketingBannerCounterRepository::class.java),
            targetScope.getInstance(ServiceProviderContext::class.java),
            targetScope.getInstance(CoroutineDispatcher::class.java, "coop.nisc.android.core.annotation.DefaultDispatcher")
        )
        return factory
    }

    override fun getTargetScope(scope: Scope): Scope {
        // Resolves from the caller's scope as given, with no move to a parent or root scope.
        return scope
    }

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        // False means Toothpick does not keep the created rule as a singleton in the scope.
        return false
    }

    override fun hasScopeAnnotation(): Boolean {
        // False means the rule is not tied to a particular scope, so whichever scope asks for it
        // can create it.
        return false
    }
}
