/*
 * Builds GetRegistrationParametersRule for Toothpick from the given scope. It uses the received
 * scope as the target and reports no scope or singleton annotation.
 */
package coop.nisc.android.core.domain.registration

import coop.nisc.android.core.repository.coop.CoopDetailRepository

import kotlinx.coroutines.CoroutineDispatcher

import toothpick.Factory
import toothpick.Scope

class `GetRegistrationParametersRule$$Factory` : Factory<GetRegistrationParametersRule> {

    override fun createInstance(scope: Scope): GetRegistrationParametersRule {
        val target = getTargetScope(scope)
        val param1: CoopDetailRepository = target.getInstance(CoopDetailRepository::class.java)
        // The dispatcher is looked up under the DefaultDispatcher annotation's name, matching the
        // qualifier on the constructor parameter, so an unqualified CoroutineDispatcher binding is
        // not picked up here.
        val param2: CoroutineDispatcher = target.getInstance(
            CoroutineDispatcher::class.java,
            "coop.nisc.android.core.annotation.DefaultDispatcher"
        )
        return GetRegistrationParametersRule(param1, param2)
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
