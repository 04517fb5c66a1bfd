/*
 * Fetches terms and conditions of a given type from the server provider and records accepted
 * terms, running both on the injected IO dispatcher. Every fetch failure goes through
 * handleException, which always throws. Cancellation and already-displayable errors pass through
 * unchanged. A 404 from the provider becomes an InvalidAuthException, other provider errors are
 * converted using a type-specific message, and anything else is logged and wrapped.
 */
package coop.nisc.android.core.repository.terms

import coop.nisc.android.core.R
import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.InvalidAuthException
import coop.nisc.android.core.pojo.terms.TermsAndConditionsSettings
import coop.nisc.android.core.pojo.terms.TermsAndConditionsTypes
import coop.nisc.android.core.pojo.userprofile.UserProfileManager
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.provider.TermsAndConditionsProvider
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.ui.DisplayableException
import coop.nisc.android.core.util.UtilTermsAndConditions
import java.net.HttpURLConnection
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class TermsAndConditionsRepository @Inject constructor(
    private val serverProvider: TermsAndConditionsProvider,
    private val userProfileManager: UserProfileManager,
    private val preferenceManager: PreferenceManager,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher
) {

    /**
     * withContext moves the provider call onto ioDispatcher, so callers do not have to switch
     * threads themselves.
     */
    suspend fun get(type: TermsAndConditionsTypes): TermsAndConditionsSettings =
        withContext(ioDispatcher) {
            try {
                serverProvider.getTermsAndConditions(type)
            } catch (e: Exception) {
                // handleException returns Nothing, so this branch type-checks as
                // TermsAndConditionsSettings and never produces a value.
                handleException(e, type)
            }
        }

    /**
     * Accepts the given [TermsAndConditionsSettings] on the IO dispatcher.
     */
    suspend fun acceptTerms(terms: List<TermsAndConditionsSettings>): Unit = withContext(ioDispatcher) {
        UtilTermsAndConditions.acceptTerms(terms, preferenceManager, userProfileManager)
    }

    private fun handleException(e: Exception, type: TermsAndConditionsTypes): Nothing {
        // Rethrowing CancellationException keeps coroutine cancellation propagating instead of
        // turning it into a user-facing error.
        when (e) {
            is CancellationException, is DisplayableException -> throw e
            is DataProviderException -> {
                when (e.resultCode) {
                    // A 404 counts as an authentication failure rather than missing terms. For
                    // example, resultCode 404 throws InvalidAuthException, while 500 takes the
                    // else branch with the type's default message.
                    HttpURLConnection.HTTP_NOT_FOUND -> throw InvalidAuthException()
                    else -> throw e.toDisplayableException(getDefaultErrorRes(type))
                }
            }
            else -> {
                // Only unexpected exceptions are logged here; provider errors are converted
                // without logging.
                Logger.e(
                    TermsAndConditionsRepository::class.java,
                    "Error fetching terms for type: $type. ",
                    e
                )
                throw DisplayableException(getDefaultErrorRes(type), e)
            }
        }
    }

    /**
     * OUTAGE gets its own message string, and every other type shares the generic error message.
     */
    private fun getDefaultErrorRes(type: TermsAndConditionsTypes): Int =
        if (type == TermsAndConditionsTypes.OUTAGE)
            R.string.terms_error_outage_report
        else
            R.string.generic_dialog_msg_error
}
