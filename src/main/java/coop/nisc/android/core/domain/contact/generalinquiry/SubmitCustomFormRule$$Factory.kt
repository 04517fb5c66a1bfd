/*
 * Builds SubmitCustomFormRule instances for a Toothpick scope by resolving the user identity
 * repository, the contact provider and two named coroutine dispatchers from that scope, then
 * passing them to the constructor in that order. Every call creates a new rule from what the scope
 * currently binds.
 */
package coop.nisc.android.core.domain.contact.generalinquiry

import coop.nisc.android.core.repository.user.UserIdentityRepository
import coop.nisc.android.core.server.provider.ContactProvider
import kotlinx.coroutines.CoroutineDispatcher
import toothpick.Factory
import toothpick.Scope

class `SubmitCustomFormRule$$Factory` : Factory<SubmitCustomFormRule> {

    override fun createInstance(scope: Scope): SubmitCustomFormRule {
        val targetScope = getTargetScope(scope)
        val userIdentityRepository = targetScope.getInstance(
                UserIdentityRepository::class.java)
        val contactProvider = targetScope.getInstance(
                ContactProvider::class.java)
        // The qualifier name picks which CoroutineDispatcher binding comes back; the two
        // dispatcher lookups differ only by this string.
        val defaultDispatcher = targetScope.getInstance(
                CoroutineDispatcher::class.java,
                "coop.nisc.android.core.annotation.DefaultDispatcher")
        val ioDispatcher = targetScope.getInstance(
                CoroutineDispatcher::class.java,
                "coop.nisc.android.core.annotation.IoDispatcher")
        return SubmitCustomFormRule(
                userIdentityRepository, contactProvider, defaultDispatcher, ioDispatcher)
    }

    /**
     * Dependencies are resolved in the scope passed in, not in a parent or annotated scope.
     */
    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    /**
     * With both flags false, the rule is not bound to any particular scope.
     */
    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }

    override fun hasScopeAnnotation(): Boolean {
        return false
    }
}
