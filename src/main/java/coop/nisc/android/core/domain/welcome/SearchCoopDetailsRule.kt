/*
 * Runs a coop detail search for a query on the injected default dispatcher. The repository result
 * is logged with its match count and returned. Any Exception from the search goes through one
 * handler. Cancellation and DisplayableException are rethrown unchanged. DataProviderException is
 * converted with the server-unavailable string. Every other Exception is logged and wrapped with
 * that same string.
 */
package coop.nisc.android.core.domain.welcome

import androidx.annotation.StringRes
import coop.nisc.android.core.R
import coop.nisc.android.core.annotation.DefaultDispatcher
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.utility.CoopDetail
import coop.nisc.android.core.repository.coop.CoopDetailRepository
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.ui.DisplayableException
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class SearchCoopDetailsRule @Inject constructor(
    private val coopDetailRepository: CoopDetailRepository,
    @DefaultDispatcher  private val defaultDispatcher: CoroutineDispatcher,
) {

     suspend operator fun invoke(query: String): List<CoopDetail> {
        return withContext(defaultDispatcher) {
            attachErrorHandling {
                searchForCoopDetails(query)
            }
        }
    }

     private suspend fun searchForCoopDetails(query: String): List<CoopDetail> {
        val coopDetails = coopDetailRepository.getForQuery(query)
        logQueryCount(coopDetails)
        return coopDetails
    }

    private fun logQueryCount(coopDetails: List<CoopDetail>) {
        Logger.d(
            SearchCoopDetailsRule::class.java,
            "Queried server and found ${coopDetails.size} matching members",
        )
    }

    /**
     * Inline so the lambda can call the suspend searchForCoopDetails. A plain () -> List lambda
     * could not make that call.
     */
    private inline fun attachErrorHandling(block: () -> List<CoopDetail>): List<CoopDetail> {
        return try {
            block.invoke()
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Returns Nothing, so the catch branch needs no value of its own. For example, an
     * IllegalStateException falls to the else case: it is logged first, then rethrown as a
     * DisplayableException carrying defaultErrorRes with the original as cause.
     */
    private fun handleException(e: Exception): Nothing {
        throw when (e) {
            is CancellationException, is DisplayableException -> e
            is DataProviderException -> e.toDisplayableException(defaultErrorRes)
            else -> DisplayableException(defaultErrorRes, e).also {
                Logger.e(
                    SearchCoopDetailsRule::class.java,
                    UNEXPECTED_ERROR_MESSAGE,
                    e,
                )
            }
        }
    }
}

@StringRes
internal val defaultErrorRes = R.string.welcome_btn_server_not_available
private const val UNEXPECTED_ERROR_MESSAGE = "An unexpected error occurred query coop details: "
