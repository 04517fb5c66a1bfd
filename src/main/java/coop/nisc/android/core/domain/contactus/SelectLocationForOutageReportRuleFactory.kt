/*
 * Builds SelectLocationForOutageReportRule for Toothpick by resolving its four constructor
 * dependencies from the scope it is given. The dispatcher is looked up under the DefaultDispatcher
 * annotation's class name, which matches the qualifier on that constructor parameter.
 */
package coop.nisc.android.core.domain.contactus

import coop.nisc.android.core.repository.contactus.contacts.RegisteredContactsRepository
import coop.nisc.android.core.repository.contactus.outage.OutageRepository
import coop.nisc.android.core.repository.smarthubsettings.SmarthubSettingsRepository

import kotlinx.coroutines.CoroutineDispatcher

import toothpick.Factory
import toothpick.Scope

/** Toothpick factory for SelectLocationForOutageReportRule. */
class `SelectLocationForOutageReportRule$$Factory` : Factory<SelectLocationForOutageReportRule> {
    /**
     * Returns the scope unchanged, so dependencies resolve from whichever scope requests the rule.
     */
    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    override fun createInstance(scope: Scope): SelectLocationForOutageReportRule {
        val scopeWithAnnotation = getTargetScope(scope)

        return SelectLocationForOutageReportRule(
            scopeWithAnnotation.getInstance(SmarthubSettingsRepository::class.java),
            scopeWithAnnotation.getInstance(OutageRepository::class.java),
            scopeWithAnnotation.getInstance(RegisteredContactsRepository::class.java),
            scopeWithAnnotation.getInstance(
                CoroutineDispatcher::class.java,
                coop.nisc.android.core.annotation.DefaultDispatcher::class.java.name
            )
        )
    }

    override fun hasScopeAnnotation(): Boolean {
        return false
    }

    /**
     * The rule is not marked as a singleton within its scope.
     */
    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }
}
