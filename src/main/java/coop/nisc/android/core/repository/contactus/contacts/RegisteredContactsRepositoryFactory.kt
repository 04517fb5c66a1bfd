/*
 * Builds `RegisteredContactsRepository` for Toothpick by resolving each constructor dependency
 * from the given scope and passing them in constructor order.
 */
package coop.nisc.android.core.repository.contactus.contacts

import coop.nisc.android.core.repository.user.UserIdentityRepository
import coop.nisc.android.core.server.provider.SubscriptionProvider
import kotlinx.coroutines.CoroutineDispatcher
import toothpick.Factory
import toothpick.Scope

class `RegisteredContactsRepository$$Factory` : Factory<RegisteredContactsRepository> {
    override fun createInstance(scope: Scope): RegisteredContactsRepository {
        val targetScope = getTargetScope(scope)
        val param1 = targetScope.getInstance(SubscriptionProvider::class.java)
        val param2 = targetScope.getInstance(UserIdentityRepository::class.java)
        // The name string must match the qualifier the IO dispatcher is bound under, or lookup
        // fails.
        val param3 = targetScope.getInstance(CoroutineDispatcher::class.java, "coop.nisc.android.core.annotation.IoDispatcher")
        return RegisteredContactsRepository(param1, param2, param3)
    }
    /**
     * Resolves from the caller's own scope, with no parent scope chosen.
     */
    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }
    /**
     * Both false: the class has no scope or singleton annotation for Toothpick to apply.
     */
    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false
    override fun hasScopeAnnotation(): Boolean = false
}
