/*
 * Builds a TermsAndConditionsRepository by pulling each constructor dependency from the scope it
 * is given. The coroutine dispatcher is looked up as a named binding rather than by type alone.
 * createInstance constructs a new repository on every call, and the false annotation flags tell
 * Toothpick not to tie it to a scope or keep it as a singleton.
 */
package coop.nisc.android.core.repository.terms

import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.pojo.userprofile.UserProfileManager
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.provider.TermsAndConditionsProvider
import kotlinx.coroutines.CoroutineDispatcher
import toothpick.Factory
import toothpick.Scope

// Toothpick locates this factory by the "$$Factory" class name suffix.
class `TermsAndConditionsRepository$$Factory` : Factory<TermsAndConditionsRepository> {
    override fun createInstance(scope: Scope): TermsAndConditionsRepository =
        getTargetScope(scope).run {
            TermsAndConditionsRepository(
                serverProvider = getInstance(TermsAndConditionsProvider::class.java),
                userProfileManager = getInstance(UserProfileManager::class.java),
                preferenceManager = getInstance(PreferenceManager::class.java),
                ioDispatcher = getInstance(
                    CoroutineDispatcher::class.java,
                    IoDispatcher::class.java.name
                )
            )
        }

    /**
     * Dependencies resolve in the scope passed in, which createInstance reaches through
     * getTargetScope.
     */
    override fun getTargetScope(scope: Scope): Scope = scope
    override fun hasScopeAnnotation(): Boolean = false
    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false
}
