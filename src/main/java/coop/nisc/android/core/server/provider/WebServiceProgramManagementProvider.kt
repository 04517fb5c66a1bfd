package coop.nisc.android.core.server.provider

import com.google.gson.reflect.TypeToken

import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.ProgramManagementFormGroup
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException

import javax.inject.Inject
import javax.inject.Provider

class WebServiceProgramManagementProvider @Inject constructor(
    private val urlProvider: UrlProvider,
    @Secured private val restClientProvider: Provider<RestClient>,
    private val parser: Parser
) : ProgramManagementProvider {

    @Throws(DataProviderException::class)
    override fun getFormGroups(): ArrayList<ProgramManagementFormGroup> =
        restClientProvider.get().get(
            "${urlProvider.get()}/secured/program-management/form-groups",
            SimpleResponseHandler(object : TypeToken<ArrayList<ProgramManagementFormGroup>>() {}, parser, null)
        )
}
