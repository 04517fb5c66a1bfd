/*
 * Builds RetrievePasswordRule instances for the Toothpick injector by pulling a
 * RegistrationProvider and two qualified coroutine dispatchers from the given scope.
 */
package coop.nisc.android.core.domain.registration

import coop.nisc.android.core.server.provider.RegistrationProvider

import kotlinx.coroutines.CoroutineDispatcher

import toothpick.Factory
import toothpick.Scope

class `RetrievePasswordRule$$Factory` : Factory<RetrievePasswordRule> {
    override fun hasScopeAnnotation(): Boolean {
        return false
    }

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }

    override fun createInstance(scope: Scope): RetrievePasswordRule {
        // The target scope is the scope passed in, so every dependency below resolves from the
        // caller's scope.
        val targetScope = getTargetScope(scope)
        val registrationProvider: RegistrationProvider = targetScope.getInstance(RegistrationProvider::class.java)
        // Both dispatchers share one type and are told apart only by the qualifier annotation's
        // class name, used as the binding name.
        val defaultDispatcher: CoroutineDispatcher = targetScope.getInstance(CoroutineDispatcher::class.java, coop.nisc.android.core.annotation.DefaultDispatcher::class.java.name)
        val ioDispatcher: CoroutineDispatcher = targetScope.getInstance(CoroutineDispatcher::class.java, coop.nisc.android.core.annotation.IoDispatcher::class.java.name)
        // The arguments follow the constructor's order: provider, then the default dispatcher,
        // then the IO dispatcher.
        return RetrievePasswordRule(registrationProvider, defaultDispatcher, ioDispatcher)
    }

    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }
}
