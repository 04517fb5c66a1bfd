/*
 * Fetches program form groups, their forms and prefill data, and submits a filled form, each
 * through ProgramManagementProvider. Every call runs on the injected IO dispatcher and suspends
 * until the provider returns. Callers usually load the groups first, then the forms of a chosen
 * group, then prefill data before submitting. A DataProviderException from the provider reaches
 * the caller unchanged.
 */
package coop.nisc.android.core.repository.programmanagement

import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.pojo.FormPreFillData
import coop.nisc.android.core.pojo.ProgramManagementForm
import coop.nisc.android.core.pojo.ProgramManagementFormGroup
import coop.nisc.android.core.pojo.ProgramManagementFormSubmission
import coop.nisc.android.core.server.provider.ProgramManagementProvider
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/** The utility's program forms, read from the server on the IO dispatcher. */
class ProgramManagementRepository @Inject constructor(
    private val provider: ProgramManagementProvider,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher
) {

    /**
     * The list is whatever the provider returns; nothing here filters or sorts it.
     */
    @Throws(DataProviderException::class)
    suspend fun getProgramManagementFormGroups(): List<ProgramManagementFormGroup> =
        withContext(ioDispatcher) { provider.getFormGroups() }

    /**
     * Customer and account ids are Longs here, but getPrefillData takes them as Strings.
     */
    @Throws(DataProviderException::class)
    suspend fun getProgramManagementFormsForGroup(
        groupName: String,
        customerId: Long,
        accountId: Long,
        serviceLocationNumber: String
    ): List<ProgramManagementForm> =
        withContext(ioDispatcher) { provider.getForms(groupName, customerId, accountId, serviceLocationNumber) }

    /**
     * May give null when the provider has no prefill for this account and location.
     */
    @Throws(DataProviderException::class)
    suspend fun getPrefillData(customerId: String, accountId: String, serviceLocationNumber: String): FormPreFillData? =
        withContext(ioDispatcher) { provider.getPrefillData(customerId, accountId, serviceLocationNumber) }

    /**
     * Gives the provider's copy of the submission, which may be null.
     */
    @Throws(DataProviderException::class)
    suspend fun submitForm(submission: ProgramManagementFormSubmission): ProgramManagementFormSubmission? =
        withContext(ioDispatcher) { provider.submitForm(submission) }
}
