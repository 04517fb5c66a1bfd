/*
 * Changes the password during registration by sending a two-factor submission that carries a
 * one-time code. It reuses the invoke flow inherited from ChangePasswordUseCase and supplies only
 * resetPassword.
 */
package coop.nisc.android.core.domain.registration

import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.pojo.registration.ExpiredPasswordSubmission
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.provider.AccountProvider
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.usecase.changepassword.ChangePasswordUseCase

import javax.inject.Inject

class ChangePasswordWhileRegisteringRule @Inject constructor(
    preferenceManager: PreferenceManager,
    serviceProviderContext: ServiceProviderContext,
    val accountProvider: AccountProvider,
) : ChangePasswordUseCase(preferenceManager, serviceProviderContext) {

    @Throws(DataProviderException::class)
    override suspend fun resetPassword(newPassword: String, twoFactorCode: String): String {
        // Combines userId and prevStoredPass from the base class with the new password and the
        // one-time code. The status field of the response is returned as is.
        return accountProvider
            .changePasswordTwoFactor(
                ExpiredPasswordSubmission(
                    userId = userId,
                    currentPassword = prevStoredPass,
                    newPassword = newPassword,
                    otpCode = twoFactorCode
                )
            ).status
    }

}
