/*
 * Fetches the registration parameters of the current service provider's coop and turns each
 * failing Exception into a DisplayableException. invoke reads the repository on the default
 * dispatcher inside attachErrorHandling. attachErrorHandling sends any thrown Exception to
 * handleException, which either rethrows it or wraps it.
 */
package coop.nisc.android.core.domain.registration

import coop.nisc.android.core.R
import coop.nisc.android.core.annotation.DefaultDispatcher
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.utility.RegistrationParameters
import coop.nisc.android.core.repository.coop.CoopDetailRepository
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.ui.DisplayableException

import java.util.concurrent.CancellationException

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

private val defaultErrorRes = R.string.registration_toast_msg_registration_settings_error

private const val UNEXPECTED_ERROR_MSG =
    "Unexpected exception encountered getting registration parameters: "

class GetRegistrationParametersRule @Inject constructor(
    private val coopDetailRepository: CoopDetailRepository,
    @DefaultDispatcher private val defaultDispatcher: CoroutineDispatcher,
) {

    @Throws(DisplayableException::class)
    suspend operator fun invoke(): RegistrationParameters {
        return withContext(defaultDispatcher) {
            attachErrorHandling {
                // A coop detail without registration parameters is treated as a provider error, so
                // the caller sees the default registration settings message.
                coopDetailRepository.getForServiceProvider().registrationParameters
                    ?: throw DataProviderException("The utility has no registration parameters")
            }
        }
    }

    /**
     * Because the function is inline, the block can call suspend functions from invoke's coroutine
     * even though its type is a plain function.
     */
    private inline fun attachErrorHandling(
        block: () -> RegistrationParameters,
    ): RegistrationParameters {
        return try {
            block()
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    /**
     * Returning Nothing lets the catch branch stand in for a RegistrationParameters result.
     * Cancellation is rethrown untouched so coroutine cancellation still propagates, and an
     * existing DisplayableException keeps its own message.
     */
    private fun handleException(ex: Exception): Nothing {
        when (ex) {
            is CancellationException,
            is DisplayableException -> throw ex

            is DataProviderException -> {
                throw ex.toDisplayableException(defaultErrorRes)
            }

            else -> {
                // Only unexpected exceptions are logged here. Provider errors are converted
                // without a log entry.
                Logger.e(
                    clazz = GetRegistrationParametersRule::class.java,
                    msg = UNEXPECTED_ERROR_MSG,
                    throwable = ex,
                )
                throw DisplayableException(
                    errorRes = defaultErrorRes,
                    cause = ex
                )
            }
        }
    }

}
