/*
 * Changes the password of a user who is already signed in, then reloads that user's session data.
 * The inherited invoke runs first. Only if it returns without throwing are the coop configuration,
 * permissions, user profile and coop detail reloaded, in a fixed order. resetPassword overrides
 * the base-class hook and sends the inherited userId and prevStoredPass to the account provider.
 */
package coop.nisc.android.core.domain.registration

import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.pojo.userprofile.UserProfileManager
import coop.nisc.android.core.pojo.utility.ConfigurationManager
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.provider.AccountProvider
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.usecase.changepassword.ChangePasswordUseCase

import javax.inject.Inject

class ChangePasswordWhileLoggedInRule @Inject constructor(
    preferenceManager: PreferenceManager,
    serviceProviderContext: ServiceProviderContext,
    val configurationManager: ConfigurationManager,
    val accountProvider: AccountProvider,
    val userProfileManager: UserProfileManager,
) : ChangePasswordUseCase(preferenceManager, serviceProviderContext) {

    @Throws(DataProviderException::class)
    override suspend operator fun invoke(
        newPassword: String,
        twoFactorCode: String,
        requiresTwoFactor: Boolean,
    ) {
        // If the base call throws, the reload below is skipped and the exception reaches the
        // caller.
        super.invoke(newPassword, twoFactorCode, requiresTwoFactor)
        initConfigurationData()
    }

    // Reloads the coop configuration and user data after the password has changed.
    @Throws(DataProviderException::class)
    private suspend fun initConfigurationData() {
        configurationManager.clearCoopConfiguration()
        configurationManager.initCoopConfiguration()
        configurationManager.initUserPermissions()
        userProfileManager.initUserProfile(userId)
        configurationManager.initCoopDetail()
    }

    @Throws(DataProviderException::class)
    override suspend fun resetPassword(newPassword: String, twoFactorCode: String): String {
        // Reads the "status" entry of the provider's response map. A missing or null entry gives
        // an empty string.
        return accountProvider.changePassword(userId, prevStoredPass, newPassword)["status"] as String? ?: ""
    }

}
