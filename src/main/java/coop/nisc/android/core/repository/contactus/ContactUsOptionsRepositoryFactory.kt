/*
 * Supplies Toothpick with a ContactUsOptionsRepository by resolving its four constructor
 * dependencies from the given scope, in the constructor's order. The two CoroutineDispatcher
 * bindings are told apart by name, using the fully qualified class names of IoDispatcher and
 * DefaultDispatcher. The IO-named binding goes to ioDispatcher and the default-named one to
 * defaultDispatcher. No scope or singleton annotation is reported.
 */
package coop.nisc.android.core.repository.contactus

import coop.nisc.android.core.annotation.DefaultDispatcher
import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.server.provider.ContactUsOptionsProvider

import kotlinx.coroutines.CoroutineDispatcher

import toothpick.Factory
import toothpick.Scope

class `ContactUsOptionsRepository$$Factory` : Factory<ContactUsOptionsRepository> {
    override fun createInstance(scope: Scope): ContactUsOptionsRepository {
        val targetScope = getTargetScope(scope)

        return ContactUsOptionsRepository(
            targetScope.getInstance(ContactUsOptionsProvider::class.java),
            targetScope.getInstance(PreferenceContactUsOptionsStorage::class.java),
            targetScope.getInstance(CoroutineDispatcher::class.java, IoDispatcher::class.qualifiedName),
            targetScope.getInstance(CoroutineDispatcher::class.java, DefaultDispatcher::class.qualifiedName)
        )
    }

    override fun getTargetScope(scope: Scope): Scope = scope

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false
    override fun hasScopeAnnotation(): Boolean = false
}
