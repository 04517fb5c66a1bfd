/*
 * Submits a trouble ticket, either a TroubleTicket or a TmsTroubleTicketRequest, through
 * TroubleTicketProvider and returns the Long the provider gives back. Each invoke moves to the
 * default dispatcher and wraps the submission in the shared error handler. The submission then
 * switches to the IO dispatcher for the provider call. Every Exception is rethrown as-is if it is
 * a cancellation or already a DisplayableException; provider errors map to a duplicate or default
 * message resource, and all others are logged and wrapped with the default message.
 */
package coop.nisc.android.core.domain.contact.troubleticket

import coop.nisc.android.core.R
import coop.nisc.android.core.annotation.DefaultDispatcher
import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.trouble.TmsTroubleTicketRequest
import coop.nisc.android.core.pojo.trouble.TroubleTicket
import coop.nisc.android.core.server.provider.TroubleTicketProvider
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.ui.DisplayableException
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

internal val defaultErrorRes = R.string.trouble_ticket_dialog_msg_error_reporting_problem

internal val duplicateErrorRes = R.string.trouble_ticket_dialog_msg_error_duplicate_problem

private const val DUPLICATE_TICKET_ERROR = "Open Trouble Ticket already exists"

private const val UNEXPECTED_ERROR_MESSAGE = "Unexpected error occurred submitting trouble ticket: "

class SubmitTroubleTicketRule @Inject constructor(
  private val troubleTicketProvider: TroubleTicketProvider,
  @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
  @DefaultDispatcher private val defaultDispatcher: CoroutineDispatcher,
) {
  suspend operator fun invoke(ticket: TroubleTicket): Long {
    return withContext(defaultDispatcher) {
      attachErrorHandling {
        submitTicket(ticket)
      }
    }
  }

  suspend operator fun invoke(ticket: TmsTroubleTicketRequest): Long {
    return withContext(defaultDispatcher) {
      attachErrorHandling {
        submitTicket(ticket)
      }
    }
  }

  private suspend fun submitTicket(ticket: TroubleTicket): Long {
    return withContext(ioDispatcher) {
      troubleTicketProvider.createTicket(ticket)
    }
  }

  private suspend fun submitTicket(ticket: TmsTroubleTicketRequest): Long {
    return withContext(ioDispatcher) {
      troubleTicketProvider.createTmsTicket(ticket)
    }
  }

  /**
   * Because this is inline, the suspending submitTicket call can run inside the lambda.
   * handleError never returns normally, so the catch branch still types as Long.
   */
  private inline fun attachErrorHandling(block: () -> Long): Long {
    return try {
      block()
    } catch (e: Exception) {
      handleError(e)
    }
  }

  // Cancellation and already displayable errors pass through unchanged.
  private fun handleError(e: Exception): Nothing {
    // Rethrowing CancellationException keeps coroutine cancellation working instead of turning it
    // into an error message.
    if (e is CancellationException || e is DisplayableException) throw e
    // onNetworkError always throws, so the next line runs only for other exception types.
    if (e is DataProviderException) onNetworkError(e)
    onUnexpectedError(e)
  }

  private fun onUnexpectedError(e: Exception): Nothing {
    Logger.e(javaClass, "$UNEXPECTED_ERROR_MESSAGE", e)
    throw DisplayableException(defaultErrorRes, e)
  }

  private fun onNetworkError(e: DataProviderException): Nothing {
    // Duplicates are found by substring match on the message, so "Error: Open Trouble Ticket
    // already exists" yields duplicateErrorRes. A null message falls through to the default
    // mapping.
    if (e.message?.contains(DUPLICATE_TICKET_ERROR) == true) {
      throw DisplayableException(duplicateErrorRes, e)
    }

    throw e.toDisplayableException(
      defaultErrorRes = defaultErrorRes,
    )
  }
}
