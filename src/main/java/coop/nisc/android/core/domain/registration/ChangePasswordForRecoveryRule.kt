/*
 * Submits a new password and two-factor code for account recovery, building a PasswordSubmission
 * from an existing RegistrationSubmission. The work runs on the default dispatcher, and the
 * provider's reset call is moved to the IO dispatcher. The response status is then checked:
 * SUCCESS returns normally, and every other status throws DataProviderException with a mapped
 * numeric code. Callers therefore detect failure only through the exception.
 */
package coop.nisc.android.core.domain.registration

import coop.nisc.android.core.annotation.DefaultDispatcher
import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.pojo.industry.SystemOfRecord
import coop.nisc.android.core.pojo.registration.PasswordSubmission
import coop.nisc.android.core.pojo.registration.RegistrationSubmission
import coop.nisc.android.core.pojo.registration.UserPasswordResetResponse
import coop.nisc.android.core.pojo.utility.GenericStatus
import coop.nisc.android.core.server.provider.RegistrationProvider
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class ChangePasswordForRecoveryRule @Inject constructor(
    private val registrationProvider: RegistrationProvider,
    @DefaultDispatcher private val defaultDispatcher: CoroutineDispatcher,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
) {
    suspend operator fun invoke(newPassword: String, twoFactorCode: String, registrationSubmission: RegistrationSubmission) {
        withContext(defaultDispatcher) {
            // Copies account, last name, email and security field verification from the
            // registration and adds the two new values.
            val passwordSubmission = registrationSubmission.toPasswordSubmission(newPassword, twoFactorCode)
            val changePasswordResponse = changePassword(
                passwordSubmission, registrationSubmission.systemOfRecord
            )
            // Throws for any status other than SUCCESS; otherwise invoke completes with Unit.
            handleResponse(changePasswordResponse.status)
        }
    }

    private suspend fun changePassword(
        passwordSubmission: PasswordSubmission,
        systemOfRecord: SystemOfRecord
    ): UserPasswordResetResponse = withContext(ioDispatcher) {
        registrationProvider.resetPassword(passwordSubmission, systemOfRecord)
    }

    private fun RegistrationSubmission.toPasswordSubmission(
        newPassword: String,
        twoFactorCode: String
    ): PasswordSubmission =
        PasswordSubmission(
            account,
            lastName,
            email,
            newPassword,
            twoFactorCode,
            securityFieldVerification
        )

    @Throws(DataProviderException::class)
    private fun handleResponse(status: GenericStatus.Status) {
        // The elvis operator returns early on null, which only SUCCESS yields. For example,
        // INVALID_PARAMS maps to 45 and throws DataProviderException with the status's string form
        // and 45.
        val errorMessage = status.getResultCode() ?: return
        throw DataProviderException(status.toString(), errorMessage)
    }

    private fun GenericStatus.Status.getResultCode(): Int? =
        when (this) {
            GenericStatus.Status.SUCCESS -> null
            GenericStatus.Status.INVALID_PARAMS -> 45
            GenericStatus.Status.SERVER_ERROR -> 403
            GenericStatus.Status.VALIDATION_ERROR -> 48
        }
}
