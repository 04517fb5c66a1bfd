/*
 * Toothpick factory that builds a ContactOptionRepository by pulling its four constructor
 * dependencies from the scope it is given. The dispatcher is looked up by its qualifier name. The
 * factory reports neither a scope annotation nor a singleton annotation, so it does not tie the
 * repository to any scope.
 */
package coop.nisc.android.core.repository.contactus

import coop.nisc.android.core.repository.coop.CoopConfigurationRepository
import coop.nisc.android.core.server.provider.ContactProvider
import kotlinx.coroutines.CoroutineDispatcher
import toothpick.Factory
import toothpick.Scope

class `ContactOptionRepository$$Factory` : Factory<ContactOptionRepository> {

    @Suppress("al.PrintStackTrace", "OVERRIDE_DEPRECATION")
    override fun createInstance(scope: Scope): ContactOptionRepository {
        val targetScope = getTargetScope(scope)
        val contactProvider = targetScope.getInstance(ContactProvider::class.java)
        val contactOptionStorage = targetScope.getInstance(ContactOptionStorage::class.java)
        val coopConfigurationRepository = targetScope.getInstance(
            CoopConfigurationRepository::class.java
        )
        // The qualifier is given as the annotation's full name, and it must match the name the
        // dispatcher was bound under, or the lookup fails.
        val ioDispatcher = targetScope.getInstance(
            CoroutineDispatcher::class.java,
            "coop.nisc.android.core.annotation.IoDispatcher"
        )
        return ContactOptionRepository(contactProvider, contactOptionStorage, coopConfigurationRepository, ioDispatcher)
    }

    /**
     * Returns the scope unchanged, so the dependencies are resolved from the scope that does the
     * injecting.
     */
    override fun getTargetScope(scope: Scope): Scope = scope

    override fun hasScopeAnnotation(): Boolean = false

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false
}
