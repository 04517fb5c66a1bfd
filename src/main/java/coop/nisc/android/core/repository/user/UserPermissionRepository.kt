/*
 * Loads the permissions for the email of the user returned by
 * UserIdentityRepository.getCurrentUser and the current domain, stores them, and reads them back
 * from UserPermissionStorage, all on the IO dispatcher. refresh returns whichever copy it can get,
 * preferring the stored one. clear only empties storage.
 */
package coop.nisc.android.core.repository.user

import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.permissions.Permission
import coop.nisc.android.core.server.provider.CoopConfigurationProvider
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class UserPermissionRepository @Inject constructor(
    private val serviceProviderContext: ServiceProviderContext,
    private val userIdentityRepository: UserIdentityRepository,
    private val userPermissionStorage: UserPermissionStorage,
    private val configurationProvider: CoopConfigurationProvider,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher
) {

    companion object {
        /**
         * This failure is logged as a warning rather than thrown, because refresh can still return
         * the fetched list.
         */
        private const val STORAGE_ERROR_MESSAGE =
            "Error storing user permissions, they could not be retrieved immediately after storing them."
    }

    /**
     * Example: if the read after storing returns null, the fetched list is returned and a warning
     * is logged. Otherwise the stored list is returned even if it differs from the fetched one.
     */
    suspend fun refresh(): List<Permission> = withContext(ioDispatcher) {
        var permissions = configurationProvider.getPermissions(
            userIdentityRepository.getCurrentUser().primaryEmail,
            serviceProviderContext.getCurrentDomain()
        )
        // The !! makes a null provider result throw NullPointerException before anything is
        // written to storage.
        userPermissionStorage.setUserPermissions(permissions!!)
        // Prefer the stored copy; fall back to the fetched list if it cannot be read back.
        val storedUserPermissions = userPermissionStorage.getUserPermissions()
        if (storedUserPermissions == null) {
            Logger.w(UserPermissionRepository::class.java, STORAGE_ERROR_MESSAGE)
        } else {
            permissions = storedUserPermissions
        }
        return@withContext permissions
    }

    suspend fun clear(): Unit = withContext(ioDispatcher) {
        // Runs the storage clear on ioDispatcher so callers need not switch threads.
        userPermissionStorage.clear()
    }
}
