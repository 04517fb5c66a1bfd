/*
 * Builds a UserIdentity from the emails saved at log-in, marked as a support user when
 * AuthSourceRepository reports admin mode. getCurrentUserOrNull reads the preferences on the IO
 * dispatcher and gives null when no primary email is stored; getCurrentUser turns that null into
 * UnidentifiedUserException.
 */
package coop.nisc.android.core.repository.user

import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.pojo.authentication.UserIdentity
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.repository.authsource.AuthSourceRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * The signed-in user, from the provider preferences "email" and "secondaryEmail" (set at log-in);
 * in admin mode the user is a support user.
 */
class UserIdentityRepository @Inject constructor(
    private val preferenceManager: PreferenceManager,
    private val authSourceRepository: AuthSourceRepository,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher
) {

    /**
     * For callers that cannot go on without a user; the lookup is the same as
     * getCurrentUserOrNull.
     */
    @Throws(UnidentifiedUserException::class)
    suspend fun getCurrentUser(): UserIdentity = getCurrentUserOrNull() ?: throw UnidentifiedUserException()

    suspend fun getCurrentUserOrNull(): UserIdentity? = withContext(ioDispatcher) {
        val preferences = preferenceManager.providerPreferences
        val email = preferences.getString("email", null)
        // An empty email counts as no user, just like a missing one.
        if (email.isNullOrEmpty()) {
            null
        } else {
            // An empty secondary email becomes null, so callers need test only for null.
            UserIdentity(
                primaryEmail = email,
                secondaryEmail = preferences.getString("secondaryEmail", null)?.takeIf { it.isNotEmpty() },
                isNiscSupportUser = authSourceRepository.isAppRunningInAdminMode()
            )
        }
    }
}
