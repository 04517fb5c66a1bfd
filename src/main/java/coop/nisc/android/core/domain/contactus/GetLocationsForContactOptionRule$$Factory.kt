/*
 * Builds a GetLocationsForContactOptionRule for the Toothpick injector by taking each constructor
 * dependency from the given scope. The two CoroutineDispatcher arguments are told apart by their
 * qualifier annotation names. The instance is created in the scope passed in. The false flags
 * declare no scope annotation and no singleton-in-scope annotation, and createInstance constructs
 * a new rule, with its own empty caches, on every call.
 */
package coop.nisc.android.core.domain.contactus

import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.repository.contactus.ContactOptionRepository
import coop.nisc.android.core.repository.contactus.outage.OutageRepository
import coop.nisc.android.core.repository.coop.CoopConfigurationRepository
import coop.nisc.android.core.repository.smarthubsettings.SmarthubSettingsRepository
import kotlinx.coroutines.CoroutineDispatcher
import toothpick.Factory
import toothpick.Scope

class `GetLocationsForContactOptionRule$$Factory` : Factory<GetLocationsForContactOptionRule> {
    override fun createInstance(scope: Scope): GetLocationsForContactOptionRule = getTargetScope(scope).run {
        GetLocationsForContactOptionRule(
            accountRetrievalModel = getInstance(AccountRetrievalModel::class.java),
            coopConfigurationRepo = getInstance(CoopConfigurationRepository::class.java),
            smarthubSettingsRepo = getInstance(SmarthubSettingsRepository::class.java),
            contactOptionRepo = getInstance(ContactOptionRepository::class.java),
            outageRepository = getInstance(OutageRepository::class.java),
            defaultDispatcher = getInstance(CoroutineDispatcher::class.java, "coop.nisc.android.core.annotation.DefaultDispatcher"),
            ioDispatcher = getInstance(CoroutineDispatcher::class.java, "coop.nisc.android.core.annotation.IoDispatcher")
        )
    }

    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    override fun hasScopeAnnotation(): Boolean {
        return false
    }

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }
}
