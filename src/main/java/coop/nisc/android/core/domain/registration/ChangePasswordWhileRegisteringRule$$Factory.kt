/*
 * Builds ChangePasswordWhileRegisteringRule for Toothpick. It pulls a PreferenceManager, a
 * ServiceProviderContext and an AccountProvider from the scope and passes them to the constructor
 * in that order. getTargetScope returns the scope it receives, and both annotation flags are false
 * because the class declares no scope or singleton annotation.
 */
package coop.nisc.android.core.domain.registration

import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.provider.AccountProvider

import toothpick.Factory
import toothpick.Scope

class `ChangePasswordWhileRegisteringRule$$Factory` : Factory<ChangePasswordWhileRegisteringRule> {

    override fun createInstance(scope: Scope): ChangePasswordWhileRegisteringRule {
        val target = getTargetScope(scope)
        val param1: PreferenceManager = target.getInstance(PreferenceManager::class.java)
        val param2: ServiceProviderContext = target.getInstance(ServiceProviderContext::class.java)
        val param3: AccountProvider = target.getInstance(AccountProvider::class.java)
        return ChangePasswordWhileRegisteringRule(param1, param2, param3)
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
