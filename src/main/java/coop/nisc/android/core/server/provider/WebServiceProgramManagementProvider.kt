/*
 * Talks to the program-management endpoints on the secured REST client: listing form groups,
 * listing forms for a customer, account and service location, reading prefill data, and submitting
 * a filled form. Every URL comes from baseUrl, which reads the current base URL on each access.
 * The GET and POST of forms share one path. Typical order: pick a group, list its forms, fetch
 * prefill data, then submit.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.reflect.TypeToken

import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.FormPreFillData
import coop.nisc.android.core.pojo.ProgramManagementForm
import coop.nisc.android.core.pojo.ProgramManagementFormGroup
import coop.nisc.android.core.pojo.ProgramManagementFormSubmission
import coop.nisc.android.core.server.QueryParameters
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

    /**
     * A getter, so a change in the base URL shows up on the next call.
     */
    private val baseUrl get() = "${urlProvider.get()}/secured/program-management"

    /**
     * Parses the list through a TypeToken, with null as the handler's third argument.
     */
    @Throws(DataProviderException::class)
    override fun getFormGroups(): ArrayList<ProgramManagementFormGroup> =
        restClientProvider.get().get(
            "$baseUrl/form-groups",
            SimpleResponseHandler(object : TypeToken<ArrayList<ProgramManagementFormGroup>>() {}, parser, null)
        )

    /**
     * The ids arrive as Long here but as String in getPrefillData; both are sent as text under the
     * same parameter names.
     */
    @Throws(DataProviderException::class)
    override fun getForms(
        groupName: String,
        customerId: Long,
        accountId: Long,
        serviceLocationNumber: String
    ): ArrayList<ProgramManagementForm> =
        restClientProvider.get().get(
            "$baseUrl/forms",
            QueryParameters.Builder(4)
                .add("groupName", groupName)
                .add("customerId", customerId.toString())
                .add("accountId", accountId.toString())
                .add("serviceLocation", serviceLocationNumber)
                .build(),
            SimpleResponseHandler(object : TypeToken<ArrayList<ProgramManagementForm>>() {}, parser, null)
        )

    /**
     * Parses a single FormPreFillData with no fallback argument, hence the nullable return.
     */
    @Throws(DataProviderException::class)
    override fun getPrefillData(customerId: String, accountId: String, serviceLocationNumber: String): FormPreFillData? =
        restClientProvider.get().get(
            "$baseUrl/prefill",
            QueryParameters.Builder(3)
                .add("customerId", customerId)
                .add("accountId", accountId)
                .add("serviceLocation", serviceLocationNumber)
                .build(),
            SimpleResponseHandler(FormPreFillData::class.java, parser)
        )

    /**
     * Posts to the same "/forms" path that getForms reads with GET. The reply is parsed as a
     * submission, and the return is typed nullable.
     */
    @Throws(DataProviderException::class)
    override fun submitForm(submission: ProgramManagementFormSubmission): ProgramManagementFormSubmission? =
        restClientProvider.get().post(
            "$baseUrl/forms",
            submission,
            SimpleResponseHandler(ProgramManagementFormSubmission::class.java, parser)
        )
}
