/*
 * Supplies the current user's profile, caching it in the profile manager. get returns the
 * manager's cached profile when present and otherwise calls refresh. refresh runs on the IO
 * dispatcher, initializes the manager with the current user's registered email, and then reads the
 * profile back from the manager.
 */
package coop.nisc.android.core.repository.user

import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.pojo.userprofile.Profile
import coop.nisc.android.core.pojo.userprofile.UserProfileManager
import coop.nisc.android.core.server.response.DataProviderException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import javax.inject.Inject

class UserProfileRepository @Inject constructor(
  private val userProfileManager: UserProfileManager,
  private val userIdentityRepository: UserIdentityRepository,
  @IoDispatcher
  private val ioDispatcher: CoroutineDispatcher
) {

  suspend fun refresh(): Profile {
    return withContext(ioDispatcher) {
      userProfileManager.initUserProfile(userIdentityRepository.getCurrentUser().registeredEmail)
      // If the manager still holds no profile after initialization, the failure surfaces as a
      // DataProviderException with code 403.
      userProfileManager.userProfile ?:
        throw DataProviderException(RETRIEVAL_ERROR_MESSAGE, 403)
    }
  }

  suspend fun get(): Profile {
    return userProfileManager.userProfile ?: refresh()
  }

  companion object {
    private const val RETRIEVAL_ERROR_MESSAGE = "User profile retrieval failed."
  }
}
