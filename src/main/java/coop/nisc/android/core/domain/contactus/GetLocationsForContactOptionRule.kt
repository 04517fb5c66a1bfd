/*
 * Produces, for one contact option, the service locations the user may choose, grouped by customer
 * number in descending order. invoke moves to the default dispatcher and wraps getLocations in
 * error handling. getLocations loads accounts on the IO dispatcher and fetches service order
 * verifiers only when the option creates a service order. It then filters accounts, expands them
 * to unique service locations, filters those, and sorts and groups the result. Co-op settings,
 * outage settings and current outages are fetched on first need and kept in fields for later calls
 * on the same instance.
 */
package coop.nisc.android.core.domain.contactus

import coop.nisc.android.core.R
import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.annotation.DefaultDispatcher
import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.extensions.getServiceOrderVerifiers
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.contactus.ContactOption
import coop.nisc.android.core.pojo.contactus.ContactUsFormSettings
import coop.nisc.android.core.pojo.contactus.FormAction
import coop.nisc.android.core.pojo.contactus.FunctionCode
import coop.nisc.android.core.pojo.contactus.ServiceOrderTypeVerifier
import coop.nisc.android.core.pojo.outage.PowerOutage
import coop.nisc.android.core.pojo.settings.SettingType
import coop.nisc.android.core.pojo.settings.outage.OutageSettings
import coop.nisc.android.core.pojo.utility.CoopSettings
import coop.nisc.android.core.repository.contactus.ContactOptionRepository
import coop.nisc.android.core.repository.contactus.outage.OutageRepository
import coop.nisc.android.core.repository.coop.CoopConfigurationRepository
import coop.nisc.android.core.repository.smarthubsettings.SmarthubSettingsRepository
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.ui.DisplayableException
import coop.nisc.android.core.ui.adapter.LocationAdapter.ServiceLocationAndAccount
import coop.nisc.android.core.util.UtilAccount
import coop.nisc.android.core.util.UtilAccount2
import coop.nisc.android.core.util.UtilContactUs
import coop.nisc.android.core.util.UtilServiceLocation
import coop.nisc.android.core.util.intersects
import coop.nisc.android.core.util.parseServiceTypes
import java.util.concurrent.CancellationException
import java.util.SortedMap
import javax.inject.Inject
import kotlin.comparisons.reverseOrder
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

class GetLocationsForContactOptionRule @Inject constructor(
    private val accountRetrievalModel: AccountRetrievalModel,
    private val coopConfigurationRepo: CoopConfigurationRepository,
    private val smarthubSettingsRepo: SmarthubSettingsRepository,
    private val contactOptionRepo: ContactOptionRepository,
    private val outageRepository: OutageRepository,
    @DefaultDispatcher private val defaultDispatcher: CoroutineDispatcher,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher
) {
    // Cached values, loaded on first use
    private var coopSettings: CoopSettings? = null
    private var outageSettings: OutageSettings? = null
    /**
     * Holds a snapshot of current outages taken on first use; later invocations on the same
     * instance reuse it rather than refetching.
     */
    private var currentOutages: List<PowerOutage>? = null
    /**
     * Replaced on each service-order invocation and read by canSubmitServiceOrder. When it is
     * empty, no location passes a service-order form.
     */
    private var serviceOrderVerifiers: List<ServiceOrderTypeVerifier> = emptyList()

    /**
     * Callers see failures only as DisplayableException, except cancellation, which propagates
     * unchanged.
     */
    @Throws(DisplayableException::class)
    suspend operator fun invoke(contactOption: ContactOption): SortedMap<String, List<ServiceLocationAndAccount>> = withContext(defaultDispatcher) {
        attachErrorHandling(contactOption) {
            getLocations(contactOption)
        }
    }

    private suspend fun getLocations(contactOption: ContactOption): SortedMap<String, List<ServiceLocationAndAccount>> = coroutineScope {
        val accounts = getAccounts()

        // Verifiers must be stored before filtering starts, because the service-order location
        // check reads the field synchronously and would otherwise see the previous or empty list.
        if (isForServiceOrder(contactOption)) {
            initServiceOrderVerifiers(contactOption, accounts)
        }

        sortedGroupedAndFiltered(accounts, contactOption)
    }

    private suspend fun sortedGroupedAndFiltered(accounts: List<Account>, contactOption: ContactOption): SortedMap<String, List<ServiceLocationAndAccount>> {
        // Keep a set of all service location keys so each location appears only once.
        val serviceLocationSet = mutableSetOf<String>()

        // The set records a location key as soon as it is first seen, before the location-level
        // check runs. So if accounts A and B both list key K and A's pair fails canSubmitForm, K
        // is not offered through B either.
        val srvLocAndAccountList = accounts.prefilterForOutages(contactOption)
            .filter { account -> account.canSubmitForm(contactOption) }
            .flatMap { account ->
                // Filter service locations and map account to all remaining service locations
                account.detail.servLocs
                    .filter { serviceLocation -> serviceLocationSet.add(UtilServiceLocation.getAccountServiceLocationKey(serviceLocation)) }
                    .map { serviceLocation -> ServiceLocationAndAccount(account, serviceLocation) }
                    .filter { serviceLocationAndAccount -> serviceLocationAndAccount.canSubmitForm(contactOption) }
            }
            .sortedWith(UtilAccount2.serviceLocationAndAccountComparator)

        // Each group keeps the comparator's order from the sorted list. Keys are strings, so the
        // descending sort below compares text; for example, customer "9" is placed before "10".
        val locationMap = srvLocAndAccountList.groupBy { serviceLocationAndAccount ->
            serviceLocationAndAccount.account.summary.id.custNbr.toString()
        }

        // Customer numbers in descending order
        return locationMap.toSortedMap(reverseOrder())
    }

    /**
     * takeUnless returns the list unchanged for non-outage options. Outage options replace it with
     * the accounts the co-op settings allow, which may trigger the first settings load.
     */
    private suspend fun List<Account>.prefilterForOutages(contactOption: ContactOption): List<Account> {
        // Outage options only keep accounts that can report an outage
        return takeUnless { contactOption.isForOutage }
            ?: UtilAccount.getAccountsThatCanReportAnOutage(this, promiseCoopSettings())
    }

    /**
     * Account-level check. For outage options, at least one parsed service type must appear in the
     * eligible list. For every option, the account's provider must not be excluded.
     */
    private suspend fun Account.canSubmitForm(contactOption: ContactOption): Boolean {
        val canSubmitForm = if (contactOption.isForOutage) {
            // Must be in the list of services they can report outages on
            summary.service.parseServiceTypes()
                .intersects(promiseOutageEligibleServices())
        } else {
            true
        }

        // Ensure account is not being excluded
        val excludedProviders = contactOption.contactUsFormSettings?.excludedProviders.orEmpty()
        // A missing form-settings object or a null exclusion list means nothing is excluded.
        val isExcluded = summary.id.provider in excludedProviders

        return canSubmitForm && !isExcluded
    }

    /**
     * Location-level check. Outage options depend on outage settings and current outages, while
     * other options without form settings accept every location.
     */
    private suspend fun ServiceLocationAndAccount.canSubmitForm(contactOption: ContactOption): Boolean {
        return if (contactOption.isForOutage) {
            shouldShowForOutageReport()
        } else {
            contactOption.contactUsFormSettings?.let { contactUsFormSettings ->
                canSubmitForm(contactUsFormSettings)
            } ?: true
        }
    }

    /**
     * Service-order forms need a matching verifier, miscellaneous and disconnect forms defer to an
     * account-level rule, and any other form accepts the location. Service order is tested first,
     * so a service-order form with a disconnect function code still needs a verifier.
     */
    private fun ServiceLocationAndAccount.canSubmitForm(formSettings: ContactUsFormSettings): Boolean {
        return when {
            formSettings.isForServiceOrder -> canSubmitServiceOrder(formSettings)
            formSettings.isMiscellaneousForm || formSettings.isDisconnectForm -> UtilAccount2.canSubmitMiscOrDisconnectInquiry(account)
            else -> true
        }
    }

    // Shown when reporting known outages is allowed or no outage is reported at the location
    private suspend fun ServiceLocationAndAccount.shouldShowForOutageReport(): Boolean = coroutineScope {
        // Both lookups start at once. When reporting known outages is allowed, the outage result
        // is ignored, but coroutineScope still waits for it to finish before returning.
        val isMultipleReportingEnabledDeferred = async {
            // Not disabled in settings
            val outageSettings = promiseOutageSettings()
            outageSettings.disableReportKnownOutage.not()
        }
        val isNoOutageReportedDeferred = async {
            UtilContactUs.isNoOutageAtLocation(account, srvLoc, promiseCurrentOutages())
        }

        val isMultipleReportingEnabled = isMultipleReportingEnabledDeferred.await()
        if (isMultipleReportingEnabled) {
            true
        } else {
            isNoOutageReportedDeferred.await()
        }
    }

    /**
     * A verifier matches only when the account number compared as text, the service location, the
     * service order type and the function code all equal this pair's and form's values, and the
     * verifier is marked valid.
     */
    private fun ServiceLocationAndAccount.canSubmitServiceOrder(formSettings: ContactUsFormSettings): Boolean {
        return serviceOrderVerifiers.any { typeVerifier ->
            account.summary.id.acctNbr.toString() == typeVerifier.account &&
                    srvLoc.serviceLocationId.serviceLocation == typeVerifier.serviceLocation &&
                    formSettings.soTypeCd == typeVerifier.type &&
                    formSettings.function == typeVerifier.functionCode &&
                    typeVerifier.valid
        }
    }

    private suspend fun getAccounts(): List<Account> = withContext(ioDispatcher) {
        // A null account list in the response becomes empty, which leads to an empty map.
        val accountsWrapper = accountRetrievalModel.getAccounts(true, true, true, null, null)
        accountsWrapper.accounts.orEmpty()
    }

    /**
     * Builds verification requests for this single option and the accounts. With no requests the
     * repository is not called and the field is cleared, so results from an earlier option cannot
     * match.
     */
    private suspend fun initServiceOrderVerifiers(contactOption: ContactOption, accounts: List<Account>) {
        val soVerifierRequests = getServiceOrderVerifiers(contactOptions = listOf(contactOption), accounts = accounts)
        if (soVerifierRequests.isEmpty()) {
            serviceOrderVerifiers = emptyList()
            return
        }
        // A null repository result counts as no verifiers, which rejects every location for this
        // service order.
        serviceOrderVerifiers = contactOptionRepo.verifyServiceOrderType(soVerifierRequests).orEmpty()
    }

    /**
     * Fetches the co-op configuration once and keeps only its settings for the outage account
     * filter and eligible services.
     */
    private suspend fun promiseCoopSettings(): CoopSettings {
        return coopSettings ?: run {
            val coopConfiguration = coopConfigurationRepo.get()
            val settings = coopConfiguration.settings
            coopSettings = settings
            settings
        }
    }

    /**
     * @return Service type keys of account types that the given co-op can report outages for.
     */
    private suspend fun promiseOutageEligibleServices(): List<String> {
        val coopSettings = promiseCoopSettings()
        // When settings give no list, only the electric service type is eligible.
        return coopSettings.servicesToReportOutagesOnList ?: listOf(Account.SERVICE_TYPE_ELECTRIC)
    }

    /**
     * Fetched on the first location check of an outage option and reused by every later check on
     * this instance.
     */
    private suspend fun promiseOutageSettings(): OutageSettings {
        return outageSettings ?: run {
            val settings: OutageSettings = smarthubSettingsRepo.getSetting(SettingType.Outage)
            outageSettings = settings
            settings
        }
    }

    private suspend fun promiseCurrentOutages(): List<PowerOutage> {
        return currentOutages ?: run {
            val outages = outageRepository.getCurrent()
            currentOutages = outages
            outages
        }
    }

    /**
     * Inline, so the suspending block from invoke can run inside it. Every Exception is passed to
     * handleException, which always throws.
     */
    private inline fun <T> attachErrorHandling(contactOption: ContactOption, block: () -> T): T = try {
        block()
    } catch (e: Exception) {
        handleException(e, contactOption)
    }

    /**
     * Every branch throws. Cancellation and displayable errors pass through as they are, so
     * coroutine cancellation is not turned into a user message. Data provider errors are converted
     * with defaultErrorRes as the fallback, and anything else is logged with the option type and
     * replaced by a generic displayable error.
     */
    private fun handleException(e: Exception, contactOption: ContactOption): Nothing {
        when (e) {
            is CancellationException, is DisplayableException -> throw e
            is DataProviderException -> throw e.toDisplayableException(
                defaultErrorRes = defaultErrorRes
            )
            else -> {
                val errorMessage = contactOption.getUnexpectedErrorMessage()
                Logger.e(GetLocationsForContactOptionRule::class.java, errorMessage, e)
                throw DisplayableException(errorRes = defaultErrorRes)
            }
        }
    }

    private fun ContactOption.getUnexpectedErrorMessage(): String =
        "A problem occurred getting accounts for contact option of type: $type. "

    /**
     * An option without form settings is never treated as a service order.
     */
    private fun isForServiceOrder(contactOption: ContactOption): Boolean {
        return contactOption.contactUsFormSettings?.isForServiceOrder ?: false
    }

    /**
     * Service order is judged by action, while disconnect and miscellaneous are judged by function
     * code, so one form can meet both kinds of test.
     */
    private val ContactUsFormSettings.isForServiceOrder get() = action == FormAction.CREATE_SERVICE_ORDER

    private val ContactUsFormSettings.isDisconnectForm get() = function == FunctionCode.DISCONNECT

    private val ContactUsFormSettings.isMiscellaneousForm get() = function == FunctionCode.MISCELLANEOUS
}
