/*
 * Checks a password-recovery request against the registration provider and turns every non-success
 * outcome into an exception. invoke moves to the default dispatcher and wraps the work in error
 * handling. The work converts the submission, calls the provider on the IO dispatcher, then maps
 * the returned status. Success returns Unit; failures reach the caller as DisplayableException,
 * and cancellation passes through unchanged.
 */
package coop.nisc.android.core.domain.registration

import coop.nisc.android.core.R
import coop.nisc.android.core.annotation.DefaultDispatcher
import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.industry.SystemOfRecord
import coop.nisc.android.core.pojo.registration.PasswordSubmission
import coop.nisc.android.core.pojo.registration.RegistrationSubmission
import coop.nisc.android.core.pojo.utility.GenericStatus.Status
import coop.nisc.android.core.server.provider.RegistrationProvider
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.ui.DisplayableException

import java.net.HttpURLConnection
import java.util.concurrent.CancellationException

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

private const val UNEXPECTED_ERROR_MESSAGE = "Unexpected error encountered retrieving password: "

private const val VALIDATION_ERROR_LOG_MESSAGE = "Validation failed, registration doesn't match."

/**
 * This is the generic failure message, while the next resource is shown when the server reports a
 * validation mismatch.
 */
private val defaultErrorRes = R.string.password_dialog_msg_recover_password_error

private val validationErrorRes = R.string.registration_dialog_msg_registration_account_not_found

class RetrievePasswordRule @Inject constructor(
    private val registrationProvider: RegistrationProvider,
    @DefaultDispatcher private val defaultDispatcher: CoroutineDispatcher,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
    ) {

    suspend operator fun invoke(registrationSubmission: RegistrationSubmission) =
        withContext(defaultDispatcher) {
            attachErrorHandling {
                retrievePassword(registrationSubmission)
            }
        }

    private suspend fun retrievePassword(registrationSubmission: RegistrationSubmission) {
        val genericStatus = validatePasswordSubmission(
            registrationSubmission.toPasswordSubmission(),
            registrationSubmission.systemOfRecord
        )
        // The provider call has finished by this point, so status mapping runs back on the default
        // dispatcher.
        validate(genericStatus.status)
    }

    private suspend fun validatePasswordSubmission(
        passwordSubmission: PasswordSubmission,
        systemOfRecord: SystemOfRecord
    ) = withContext(ioDispatcher) {
        registrationProvider.validatePasswordSubmission(passwordSubmission, systemOfRecord)
    }

    /**
     * Only SUCCESS returns normally; every other status throws, and handleException then filters
     * what was thrown.
     */
    private fun validate(status: Status) {
        when (status) {
            Status.SUCCESS -> {
                // no op
            }
            Status.VALIDATION_ERROR -> {
                throwValidationError()
            }
            Status.INVALID_PARAMS -> {
                // Errors thrown here are later converted by toDisplayableException using the
                // default message resource.
                throw DataProviderException(status.toString(), 45)
            }
            Status.SERVER_ERROR -> {
                throw DataProviderException(status.toString(), HttpURLConnection.HTTP_FORBIDDEN)
            }
        }
    }

    /**
     * The Nothing return type lets the compiler treat the call as ending the branch; the info log
     * is written before the throw.
     */
    private fun throwValidationError(): Nothing {
        throw DisplayableException(validationErrorRes)
            .also {
                Logger.i(RetrievePasswordRule::class.java, VALIDATION_ERROR_LOG_MESSAGE)
            }
    }

    /**
     * Only account, last name, email and security verification carry over; the fourth and fifth
     * constructor arguments are null.
     */
    private fun RegistrationSubmission.toPasswordSubmission(): PasswordSubmission {
        return PasswordSubmission(
            this.account,
            this.lastName,
            this.email,
            null,
            null,
            this.securityFieldVerification
        )
    }

    /**
     * Being inline lets the lambda call the suspend function retrievePassword from inside the
     * suspend invoke.
     */
    private inline fun attachErrorHandling(block: () -> Unit) {
        try {
            block()
        } catch (errorContext: Exception) {
            handleException(errorContext)
        }
    }

    private fun handleException(throwable: Exception) {
        // Cancellation is rethrown first so it is never shown as a user error;
        // DisplayableException, including the validation error, is rethrown as is rather than
        // wrapped again.
        when (throwable) {
            is CancellationException -> throw throwable
            is DisplayableException -> throw throwable
            is DataProviderException -> throw throwable.toDisplayableException(defaultErrorRes)
            else -> {
                // Anything else is wrapped with its cause and logged at error level.
                throw DisplayableException(defaultErrorRes, throwable)
                    .also {
                        Logger.e(RetrievePasswordRule::class.java, UNEXPECTED_ERROR_MESSAGE, throwable)
                    }
            }
        }
    }
}
