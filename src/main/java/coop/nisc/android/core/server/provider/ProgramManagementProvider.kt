package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.ProgramManagementFormGroup
import coop.nisc.android.core.server.response.DataProviderException

/** Server calls for the utility's program forms. */
interface ProgramManagementProvider {
    @Throws(DataProviderException::class)
    fun getFormGroups(): ArrayList<ProgramManagementFormGroup>
}
