/*
 * Calls for program forms: the form groups, the forms of one named group for a customer, account
 * and service location, prefill data for the same three, and submission.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.FormPreFillData
import coop.nisc.android.core.pojo.ProgramManagementForm
import coop.nisc.android.core.pojo.ProgramManagementFormGroup
import coop.nisc.android.core.pojo.ProgramManagementFormSubmission
import coop.nisc.android.core.server.response.DataProviderException

/** Server calls for the utility's program forms. */
interface ProgramManagementProvider {
    @Throws(DataProviderException::class)
    fun getFormGroups(): ArrayList<ProgramManagementFormGroup>

    /**
     * Takes the customer and account ids as Longs.
     */
    @Throws(DataProviderException::class)
    fun getForms(groupName: String, customerId: Long, accountId: Long, serviceLocationNumber: String): ArrayList<ProgramManagementForm>

    /**
     * Takes the same ids as Strings, and may answer null.
     */
    @Throws(DataProviderException::class)
    fun getPrefillData(customerId: String, accountId: String, serviceLocationNumber: String): FormPreFillData?

    /** Sends a filled-in form; the answer is the stored submission. */
    @Throws(DataProviderException::class)
    fun submitForm(submission: ProgramManagementFormSubmission): ProgramManagementFormSubmission?
}
