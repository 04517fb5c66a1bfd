/*
 * Loads program-management forms for a group from the repository and turns every non-cancellation
 * failure into a FormSelectScreenInitException that carries the group name. Cancellation is
 * rethrown unchanged so coroutine cancellation still propagates. A DataProviderException adds its
 * error string resource when one is present, and any other failure is logged as unexpected before
 * it is wrapped.
 */
package coop.nisc.android.core.domain.programmanagement

import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.ProgramManagementForm
import coop.nisc.android.core.pojo.exceptions.FormSelectScreenInitException
import coop.nisc.android.core.repository.programmanagement.ProgramManagementRepository
import coop.nisc.android.core.server.response.DataProviderException
import java.util.concurrent.CancellationException
import javax.inject.Inject

class GetFormsForGroupRule @Inject constructor(
    private val programManagementRepository: ProgramManagementRepository
) {
    suspend operator fun invoke(
        groupName: String,
        customerId: Long,
        accountId: Long,
        serviceLocationNumber: String): List<ProgramManagementForm> {
        // The catch branch calls handleError, which returns Nothing, so the try expression keeps
        // the List type and no fallback value is needed.
        return try {
            programManagementRepository.getProgramManagementFormsForGroup(
                groupName,
                customerId,
                accountId,
                serviceLocationNumber
            )
        } catch (throwable: Exception) {
            handleError(throwable, groupName)
        }
    }

    @Throws(FormSelectScreenInitException::class, CancellationException::class)
    private fun handleError(throwable: Exception, formGroup: String): Nothing {
        // This check must come first: CancellationException is an Exception, and without it
        // cancellation would be wrapped and would no longer cancel the caller.
        if (throwable is CancellationException) throw throwable

        if (throwable is DataProviderException) {
            // A returned 0 is treated as no resource and becomes null, so the exception carries no
            // message id; any other id is passed along as it is.
            val errorMessage = when (val strRes = throwable.getErrorStringRes(0)) {
                0 -> null
                else -> strRes
            }
            throw FormSelectScreenInitException(formGroup, throwable, errorMessage)
        } else {
            // Only failures that are not DataProviderException are logged here; provider errors
            // are wrapped without logging.
            Logger.e(GetFormsForGroupRule::class.java, UNEXPECTED_ERROR_MSG, throwable)
            throw FormSelectScreenInitException(formGroup, throwable)
        }
    }

    companion object {
        private const val UNEXPECTED_ERROR_MSG = "Unexpected exception encountered loading forms:"
    }
}
