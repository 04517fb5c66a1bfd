/*
 * Runs the contact-option repository fetch on the default dispatcher and discards its result, so
 * invoke returns Unit whether or not the fetch succeeds. Any exception from the fetch is caught.
 * Coroutine cancellation is rethrown. Other errors are logged unless their class is listed in
 * loggedExceptions.
 */
package coop.nisc.android.core.domain.contactus

import coop.nisc.android.core.annotation.DefaultDispatcher
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.repository.contactus.ContactOptionRepository
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Retrieves contact options through [ContactOptionRepository], logging unexpected errors.
 */
class DownloadContactOptionsRule @Inject constructor(
    private val contactOptionRepository: ContactOptionRepository,
    @DefaultDispatcher private val defaultDispatcher: CoroutineDispatcher,
) {
    suspend operator fun invoke() = withContext(defaultDispatcher) {
        attachErrorHandling {
            contactOptionRepository.get()
        }
    }

    private inline fun attachErrorHandling(block: () -> Unit) {
        try {
            block()
        } catch (e: Exception) {
            handleException(e)
        }
    }

    private fun handleException(e: Exception) {
        // Cancellation is rethrown so the calling coroutine still stops; swallowing it here would
        // let a cancelled caller carry on.
        if (e is CancellationException) {
            throw e
        }

        // The check matches the exact runtime class, so a subclass of a listed exception is still
        // logged.
        if (!loggedExceptions.contains(e::class)) {
            Logger.e(ContactOptionRepository::class.java, UNEXPECTED_ERROR_MESSAGE, e)
        }
    }
}
