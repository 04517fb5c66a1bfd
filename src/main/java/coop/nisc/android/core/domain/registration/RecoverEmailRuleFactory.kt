/*
 * Builds RecoverEmailRule instances for the Toothpick injector by pulling each constructor
 * dependency from the scope it is given.
 */
package coop.nisc.android.core.domain.registration

import android.content.SharedPreferences
import coop.nisc.android.core.annotation.DefaultDispatcher
import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.server.provider.RegistrationProvider
import kotlinx.coroutines.CoroutineDispatcher
import toothpick.Factory
import toothpick.Scope

class `RecoverEmailRule$$Factory` : Factory<RecoverEmailRule> {
    /**
     * Resolves in the scope it is handed rather than in a parent or named scope.
     */
    override fun getTargetScope(scope: Scope): Scope = scope

    /**
     * Both flags are false, so Toothpick treats the rule as unscoped rather than as a scoped
     * singleton.
     */
    override fun hasScopeAnnotation(): Boolean = false

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

    override fun createInstance(scope: Scope): RecoverEmailRule =
        getTargetScope(scope).run {
            // Both dispatchers have the CoroutineDispatcher type, so only the qualifier's class
            // name tells them apart, and it must match the name each was bound under.
            RecoverEmailRule(
                registrationProvider = getInstance(RegistrationProvider::class.java),
                providerPreferences = getInstance(SharedPreferences::class.java),
                defaultDispatcher = getInstance(
                    CoroutineDispatcher::class.java,
                    DefaultDispatcher::class.java.name
                ),
                ioDispatcher = getInstance(
                    CoroutineDispatcher::class.java,
                    IoDispatcher::class.java.name
                ),
            )
        }
}
