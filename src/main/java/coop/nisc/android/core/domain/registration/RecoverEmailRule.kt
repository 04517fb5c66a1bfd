/*
 * Recovers a user's email from the registration provider using details from a
 * RegistrationSubmission, then saves it to shared preferences under "last_used_email". invoke runs
 * on the default dispatcher, and both the fetch and the preference write switch to the IO
 * dispatcher. All failures pass through attachErrorHandling, so a caller sees success, a
 * cancellation or a DisplayableException that carries a string resource.
 */
package coop.nisc.android.core.domain.registration

import android.content.SharedPreferences
import coop.nisc.android.core.R
import coop.nisc.android.core.annotation.DefaultDispatcher
import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.industry.SystemOfRecord
import coop.nisc.android.core.pojo.registration.EmailRetrieval
import coop.nisc.android.core.pojo.registration.RegistrationSubmission
import coop.nisc.android.core.server.provider.RegistrationProvider
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.ui.DisplayableException
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

private const val UNEXPECTED_ERROR_MESSAGE =
    "Unexpected error encountered recovering email: "

/**
 * Fallback message for wrapped errors and for data provider failures whose result code is not 48.
 */
private val defaultErrorRes = R.string.login_dialog_msg_retrieve_email_error

class RecoverEmailRule @Inject constructor(
    private val registrationProvider: RegistrationProvider,
    private val providerPreferences: SharedPreferences,
    @DefaultDispatcher private val defaultDispatcher: CoroutineDispatcher,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
) {
    /**
     * Returns Unit on success and reports failure only by throwing.
     */
    suspend operator fun invoke(submission: RegistrationSubmission) =
        withContext(defaultDispatcher) {
            attachErrorHandling {
                recoverEmail(submission)
            }
        }

    private suspend fun recoverEmail(submission: RegistrationSubmission) {
        // The email is stored only after the fetch returns, so a failed fetch leaves the saved
        // email unchanged.
        val email = fetchEmail(submission.asEmailRetrieval, submission.systemOfRecord)
        storeEmail(email)
    }

    private suspend fun fetchEmail(
        emailRetrieval: EmailRetrieval,
        systemOfRecord: SystemOfRecord
    ) =
        withContext(ioDispatcher) {
            registrationProvider.recoverEmail(
                emailRetrieval = emailRetrieval,
                systemOfRecord = systemOfRecord,
            )
        }

    private suspend fun storeEmail(email: String) =
        withContext(ioDispatcher) {
            // apply() queues the write asynchronously, so this returns before the value reaches
            // disk.
            providerPreferences.edit().putString("last_used_email", email)
                .apply()
        }

    /**
     * Maps securityFieldVerification onto accountVerificationIdentifier, and copies account and
     * last name by name.
     */
    private val RegistrationSubmission.asEmailRetrieval
        get() = EmailRetrieval(
            account = account,
            lastName = lastName,
            accountVerificationIdentifier = securityFieldVerification,
        )

    private inline fun attachErrorHandling(block: () -> Unit) =
        try {
            // Only Exception subclasses are caught, so Errors propagate unchanged.
            block()
        } catch (exception: Exception) {
            exception.handleException()
        }

    // Cancellation and already-displayable errors pass through; anything else becomes a DisplayableException.
    private fun Exception.handleException(): Nothing =
        when (this) {
            is CancellationException,
            is DisplayableException -> throw this

            is DataProviderException -> handleDataProviderException(this)
            else -> {}
        }.run {
            // The when yields Unit only from its else branch because the other branches throw, so
            // this block runs just for unrecognised exceptions. The run receiver is that Unit,
            // which is why this@handleException is needed to reach the original exception.
            val displayableException = DisplayableException(defaultErrorRes, this@handleException)
            Logger.e(
                RecoverEmailRule::class.java,
                UNEXPECTED_ERROR_MESSAGE,
                this@handleException,
            )
            throw displayableException
        }

    /**
     * Result code 48 selects the account-not-found message, and any other code falls back to the
     * generic retrieval error.
     */
    private fun handleDataProviderException(exception: DataProviderException): Nothing =
        throw exception.toDisplayableException(
            defaultErrorRes =
                if (exception.resultCode == 48)
                    R.string.registration_dialog_msg_registration_account_not_found
                else
                    defaultErrorRes
        )
}
