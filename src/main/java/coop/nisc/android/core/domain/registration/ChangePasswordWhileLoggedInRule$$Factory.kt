/*
 * Builds ChangePasswordWhileLoggedInRule for the Toothpick injector. createInstance resolves the
 * five constructor dependencies from the scope given by getTargetScope and passes them in declared
 * order, while the two annotation flags report that the class carries no scope or singleton
 * annotation.
 */
package coop.nisc.android.core.domain.registration

import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.pojo.userprofile.UserProfileManager
import coop.nisc.android.core.pojo.utility.ConfigurationManager
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.provider.AccountProvider

import toothpick.Factory
import toothpick.Scope

class `ChangePasswordWhileLoggedInRule$$Factory` : Factory<ChangePasswordWhileLoggedInRule> {

    override fun createInstance(scope: Scope): ChangePasswordWhileLoggedInRule {
        val target = getTargetScope(scope)
        // The lookups follow the constructor's parameter order, and each one resolves by class
        // alone, with no name qualifier.
        val param1: PreferenceManager = target.getInstance(PreferenceManager::class.java)
        val param2: ServiceProviderContext = target.getInstance(ServiceProviderContext::class.java)
        val param3: ConfigurationManager = target.getInstance(ConfigurationManager::class.java)
        val param4: AccountProvider = target.getInstance(AccountProvider::class.java)
        val param5: UserProfileManager = target.getInstance(UserProfileManager::class.java)
        return ChangePasswordWhileLoggedInRule(param1, param2, param3, param4, param5)
    }

    /**
     * Hands back the caller's scope unchanged, so the dependencies come from whichever scope asks
     * for the rule.
     */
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
