/*
 * Submits a user's custom contact form either as a service order or as a contact-tracking record,
 * and turns failures into DisplayableException. The invoke operator moves to the default
 * dispatcher and builds a text body from the form's control settings and entries. It then takes
 * the service-order path when a needed-by date is given and the contact-tracking path otherwise.
 * Calls to ContactProvider run on the IO dispatcher. Any Exception raised during the work passes
 * through handleException, which rethrows cancellation and displayable errors unchanged, converts
 * provider errors and wraps and logs everything else.
 */
package coop.nisc.android.core.domain.contact.generalinquiry

import androidx.annotation.StringRes
import coop.nisc.android.core.R
import coop.nisc.android.core.annotation.DefaultDispatcher
import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.contactus.AppType
import coop.nisc.android.core.pojo.contactus.ContactOption
import coop.nisc.android.core.pojo.contactus.ContactReason
import coop.nisc.android.core.pojo.contactus.CustomServiceOrderSubmission
import coop.nisc.android.core.pojo.contactus.IvueFormField
import coop.nisc.android.core.pojo.contactus.ServiceOrderRequest
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.repository.user.UserIdentityRepository
import coop.nisc.android.core.server.provider.ContactProvider
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.ui.DisplayableException
import coop.nisc.android.core.util.UtilDate
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CancellationException
import javax.inject.Inject

private const val UNEXPECTED_ERROR_MESSAGE =
    "An unexpected error occurred submitting a custom form: "

/**
 * Fallback message resource used for every error this rule converts or wraps itself.
 */
@StringRes
private val defaultErrorRes: Int = R.string.contact_dialog_msg_server_error

class SubmitCustomFormRule @Inject constructor(
    private val userIdentityRepository: UserIdentityRepository,
    private val contactProvider: ContactProvider,
    @DefaultDispatcher private val defaultDispatcher: CoroutineDispatcher,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
) {

    /**
     * Callers only need to handle DisplayableException, because every other Exception is converted
     * to one. The exception is CancellationException, which is rethrown unchanged so coroutine
     * cancellation keeps working.
     */
    @Throws(DisplayableException::class)
    suspend operator fun invoke(
        account: Account,
        location: ServiceLocation,
        contactOption: ContactOption,
        controlEntries: Map<Int, String>,
        neededBy: Date?,
    ) = withContext(defaultDispatcher) {
        attachErrorHandling {
            submitCustomForm(
                account = account,
                location = location,
                contactOption = contactOption,
                controlEntries = controlEntries,
                neededBy = neededBy,
            )
        }
    }

    private suspend fun submitCustomForm(
        account: Account,
        location: ServiceLocation,
        contactOption: ContactOption,
        controlEntries: Map<Int, String>,
        neededBy: Date?,
    ) {
        // The comment text is built once before branching, so both submission paths send the same
        // body.
        val comments = buildComments(
            account = account,
            location = location,
            contactOption = contactOption,
            controlEntries = controlEntries,
        )
        // A needed-by date means the form becomes a service order; otherwise it is tracked as a contact
        if (neededBy != null) {
            submitServiceOrder(
                account = account,
                location = location,
                contactOption = contactOption,
                neededBy = neededBy,
                comments = comments,
            )
        } else {
            val contactReason = contactOption.contactUsFormSettings.contactReason
            submitContactTracking(
                account = account,
                contactReason = contactReason,
                comments = comments,
            )
        }
    }

    private suspend fun submitServiceOrder(
        account: Account,
        location: ServiceLocation,
        contactOption: ContactOption,
        neededBy: Date,
        comments: String,
    ) {
        // The current user's primary email is recorded as the user who started the order.
        val user = userIdentityRepository.getCurrentUser()
        val request = buildServiceOrderRequest(
            location = location,
            account = account,
            contactOption = contactOption,
            neededBy = neededBy,
            comments = comments,
            email = user.primaryEmail,
        )
        val submission = buildServiceOrderSubmission(
            account = account,
            contactOption = contactOption,
            serviceOrderRequest = request,
        )
        createServiceOrder(submission = submission)
    }

    private suspend fun createServiceOrder(submission: CustomServiceOrderSubmission) =
        withContext(ioDispatcher) {
            contactProvider.createServiceOrder(submission)
        }

    private suspend fun submitContactTracking(
        account: Account,
        contactReason: ContactReason,
        comments: String,
    ) = withContext(ioDispatcher) {
        // The comments and contact reason are filed against a single-element list holding only
        // this account.
        contactProvider.add(
            comments,
            contactReason,
            null,
            listOf(account),
        )
    }

    /**
     * Produces one "label: value" line per control, in settings order, and ends each line with a
     * newline. Three field kinds take their value from the location or account instead of user
     * input. Every other control looks up the user's entry by its order number. Controls whose
     * value is null are skipped, so a form with no values yields an empty string. For example, a
     * control labelled "Gate code" with order 3 and entries {3: "12"} adds "Gate code: 12\n".
     */
    private fun buildComments(
        account: Account,
        location: ServiceLocation,
        contactOption: ContactOption,
        controlEntries: Map<Int, String?>,
    ): String {
        val builder = StringBuilder()
        for (control in contactOption.contactUsFormSettings.controlSettings) {
            val value = when (control.ivueFormField) {
                IvueFormField.SERVICE_LOCATION_ADDRESS -> location.serviceLocationId.serviceLocation
                IvueFormField.SERVICE_TYPE -> account.summary.service
                IvueFormField.PROVIDER -> account.summary.id.provider
                else -> controlEntries[control.order]
            } ?: continue

            builder.append("${control.label}: $value").append('\n')
        }
        return builder.toString()
    }

    private fun buildServiceOrderRequest(
        location: ServiceLocation,
        account: Account,
        contactOption: ContactOption,
        neededBy: Date,
        comments: String,
        email: String,
    ) = ServiceOrderRequest().apply {
        serviceLocation = location.serviceLocationId.serviceLocation
        // Account and customer numbers are sent as their string forms.
        disconnectingAccount = account.summary.id.acctNbr.toString()
        disconnectingCustomer = account.summary.id.custNbr.toString()
        type = contactOption.contactUsFormSettings.soTypeCd
        functionCode = contactOption.contactUsFormSettings.function
        // UtilDate first converts the needed-by time from local to server time. The result is then
        // formatted with a fixed pattern that has no zone suffix, and with the US locale, so the
        // digits and layout do not depend on the device language.
        neededDateTime = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
            .format(Date(UtilDate.convertTimeStampLocalToServer(neededBy.time)))
        // The app type is derived from the system of record of the account's identifier.
        appType = AppType.fromSystemOfRecord(account.summary.id.systemID.systemOfRecord)
        services = listOf(account.summary.service)
        initiatedUser = email
        description = comments
        typeDescription = contactOption.contactUsFormSettings.soTypeDesc
    }

    private fun buildServiceOrderSubmission(
        account: Account,
        contactOption: ContactOption,
        serviceOrderRequest: ServiceOrderRequest,
    ) = CustomServiceOrderSubmission(
        customer = account.detail.custName,
        request = serviceOrderRequest,
        title = contactOption.contactUsFormSettings.title,
    )

    /**
     * Marked inline so the lambda can call suspend functions of the enclosing coroutine. Only
     * Exception subclasses are caught; Errors pass through untouched.
     */
    private inline fun attachErrorHandling(block: () -> Unit) {
        try {
            block()
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Never returns normally: every branch ends by throwing.
     */
    private fun handleException(e: Exception) {
        when (e) {
            is CancellationException,
            is DisplayableException,
            -> throw e

            is DataProviderException -> {
                // Provider failures are converted with the default resource as the fallback
                // message.
                throw e.toDisplayableException(defaultErrorRes = defaultErrorRes)
            }

            else -> {
                val displayableException = DisplayableException(
                    errorRes = defaultErrorRes,
                    cause = e,
                )
                // Only unexpected errors are logged, and the cause is kept both in the log entry
                // and in the thrown exception.
                Logger.e(
                    clazz = SubmitCustomFormRule::class.java,
                    msg = UNEXPECTED_ERROR_MESSAGE,
                    throwable = e,
                )
                throw displayableException
            }
        }
    }
}
