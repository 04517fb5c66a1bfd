/*
 * Fetches form pre-fill data for a customer, account and service location, and returns null
 * instead of failing when loading goes wrong. Errors other than cancellation are logged as
 * warnings, and cancellation is rethrown.
 */
package coop.nisc.android.core.domain.programmanagement

import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.FormPreFillData
import coop.nisc.android.core.repository.programmanagement.ProgramManagementRepository
import java.util.concurrent.CancellationException
import javax.inject.Inject

class GetPreFillDataRule @Inject constructor(
    val programManagementRepository: ProgramManagementRepository
) {

    suspend operator fun invoke(
        customerId: String, accountId: String, servLocNum: String
    ): FormPreFillData? {
        return try {
            programManagementRepository.getPrefillData(customerId.toString(), accountId.toString(), servLocNum)
        } catch (throwable: Exception) {
            // handleError either rethrows cancellation or logs the error, after which null is
            // returned, so callers treat missing pre-fill data as optional.
            handleError(throwable)
            null
        }
    }

    @Throws(CancellationException::class)
    private fun handleError(throwable: Exception) {
        // This is rethrown before logging, so a cancelled coroutine is not reported as a load
        // error or turned into a null result.
        if (throwable is CancellationException) throw throwable

        Logger.w(GetPreFillDataRule::class.java, PRE_FILL_DATA_LOADING_ERROR_MSG, throwable)
    }

    companion object {
        private const val PRE_FILL_DATA_LOADING_ERROR_MSG = "An error occurred loading prefill data"
    }
}
