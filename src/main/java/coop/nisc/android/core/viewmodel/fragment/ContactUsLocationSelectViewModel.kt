/*
 * Builds the list of accounts and service locations a user can pick for a contact-us option, and
 * for outage reports it decides which locations may be reported. At creation, init runs initData,
 * which fetches the contact option, the customer-to-location map, coop settings and payment
 * extensions concurrently and merges them into one ListData placed in a StateFlow. Loader failures
 * are turned into DisplayableException, which init stores as an expected error until errorShown
 * clears it. The outage-only properties and canSelect read from SelectLocationForOutageReportRule,
 * and a contact option fetched here is cached in the SavedStateHandle so a recreated view model
 * reuses it.
 */
package coop.nisc.android.core.viewmodel.fragment

import androidx.annotation.StringRes
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import coop.nisc.android.core.R
import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.dependencyinjection.provider.Injector
import coop.nisc.android.core.domain.contactus.GetLocationsForContactOptionRule
import coop.nisc.android.core.domain.contactus.SelectLocationForOutageReportRule
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.model.retrievalmodel.PaymentExtensionRetrievalModel
import coop.nisc.android.core.pojo.StringOrStringRes
import coop.nisc.android.core.pojo.contactus.ContactOption
import coop.nisc.android.core.pojo.messenger.contact.RegisteredContact
import coop.nisc.android.core.pojo.payment.PaymentExtension
import coop.nisc.android.core.pojo.utility.CoopSettings
import coop.nisc.android.core.repository.contactus.ContactOptionRepository
import coop.nisc.android.core.repository.coop.CoopConfigurationRepository
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.ui.DisplayableException
import coop.nisc.android.core.ui.adapter.LocationAdapter
import coop.nisc.android.core.ui.state.ContactUsLocationSelectUiState
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

private const val CONTACT_OPTION_ERROR_MESSAGE = "Error getting outage contact option. "
/**
 * SavedStateHandle key under which a fetched outage contact option is cached.
 */
private const val CONTACT_OPTION_KEY = "contactOption"
private const val COOP_SETTINGS_ERROR_MESSAGE = "Error getting coop settings. "
/**
 * Fallback message when a loader has no more specific error resource.
 */
private val genericErrorRes = R.string.generic_dialog_msg_error

class ContactUsLocationSelectViewModel(
    private var contactOption: ContactOption?,
    private val getLocationsForContactOptionRule: GetLocationsForContactOptionRule,
    private val selectLocationForOutageReportRule: SelectLocationForOutageReportRule,
    private val coopConfigurationRepo: CoopConfigurationRepository,
    private val contactOptionRepo: ContactOptionRepository,
    private val paymentExtensionRetrievalModel: PaymentExtensionRetrievalModel,
    private val ioDispatcher: CoroutineDispatcher,
    private val savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /**
     * A null contact option is treated as an outage report, because initData then fetches the
     * outage option in its place.
     */
    private val isOutageReport = contactOption?.isForOutage ?: true

    private val _uiState = MutableStateFlow(ContactUsLocationSelectUiState())
    val uiState: StateFlow<ContactUsLocationSelectUiState> = _uiState.asStateFlow()

    /**
     * Sets isLoading first, then either fills listData or stores an error; both paths clear
     * isLoading again.
     */
    init {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }

            try {
                val data = initData()

                _uiState.update { it.copy(isLoading = false, listData = data) }
            } catch (ex: DisplayableException) {
                // Rebuilt with expected = true while keeping the original errorRes and cause.
                val expectedError = DisplayableException(
                    ex.errorRes,
                    expected = true,
                    cause = ex.cause,
                )
                _uiState.update { it.copy(isLoading = false, error = expectedError) }
            }
        }
    }

    /**
     * Read straight from the rule on every access, so the value reflects whatever state the rule
     * holds at that moment.
     */
    val outageContacts: List<RegisteredContact> get() = selectLocationForOutageReportRule.contacts
    /**
     * Null outside the outage flow, where no cannot-report message applies.
     */
    val cannotReportMessage
        get() = if (isOutageReport) {
            selectLocationForOutageReportRule.cannotReportMessage
        } else {
            null
        }
    /**
     * Outage flow: the if yields null and the elvis picks contact_dialog_title_outage_reported.
     * Other flows: contact_dialog_title_report_not_available.
     */
    val noAccountsTitle
        get() = if (isOutageReport) {
            null
        } else {
            R.string.contact_dialog_title_report_not_available
        } ?: R.string.contact_dialog_title_outage_reported
    /**
     * Other flows get the fixed service-location error resource. In the outage flow the if yields
     * null, so the elvis falls through to the rule's own noAccountsMessage.
     */
    val noAccountsMessage
        get() = if (isOutageReport) {
            null
        } else {
            StringOrStringRes(null, R.string.account_toast_service_location_error)
        } ?: selectLocationForOutageReportRule.noAccountsMessage

    /**
     * Clears the error after the UI has displayed it, so the same error is not shown again on the
     * next collection.
     */
    fun errorShown() {
        _uiState.update { it.copy(error = null) }
    }

    /**
     * Outside the outage flow every row can be selected; for outages the rule decides for each
     * service location and account pair.
     */
    fun canSelect(serviceLocationAndAccount: LocationAdapter.ServiceLocationAndAccount): Boolean = !isOutageReport ||
        selectLocationForOutageReportRule.canReportOutage(
            serviceLocationAndAccount.srvLoc,
            serviceLocationAndAccount.account,
        )

    /**
     * coroutineScope waits for every child, including the launched initializeData, and a failure
     * in any child cancels the others and is rethrown to init.
     */
    private suspend fun initData() = coroutineScope {
        // Launch independent tasks in parallel
        val getContactOptionJob = async {
            // A contact option passed to the constructor takes priority over fetching the outage
            // option.
            contactOption ?: getOutageContactOption()
        }
        // This is the only task that depends on another: it waits for the contact option before
        // asking for locations.
        val getCustomersToLocationsJob = async {
            getLocationsForContactOptionRule(getContactOptionJob.await())
        }
        val getCoopSettingsJob = async {
            loadCoopSettings()
        }
        val getPaymentExtentionsJob = async {
            loadPaymentExtensions()
        }

        // Only the outage flow needs the rule's data, which canSelect, cannotReportMessage and
        // outageContacts use afterwards.
        if (isOutageReport) {
            launch {
                selectLocationForOutageReportRule.initializeData()
            }
        }

        // Awaiting in this order does not serialize the tasks, because all of them were started
        // above.
        ContactUsLocationSelectUiState.ListData(
            customerToLocationMap = getCustomersToLocationsJob.await(),
            paymentExtensions = getPaymentExtentionsJob.await(),
            coopSettings = getCoopSettingsJob.await(),
            contactOption = getContactOptionJob.await(),
        )
    }

    /**
     * Cancellation and DisplayableException pass through unchanged, DataProviderException is
     * converted, and any other exception is logged and wrapped with the generic message.
     */
    private suspend fun loadCoopSettings(): CoopSettings {
        return try {
            coopConfigurationRepo.get().settings
        } catch (ex: Exception) {
            rethrowIfAllowed(ex)
            Logger.e(ContactUsLocationSelectViewModel::class.java, COOP_SETTINGS_ERROR_MESSAGE, ex)
            throw DisplayableException(genericErrorRes, true, ex)
        }
    }

    /**
     * Runs on the injected IO dispatcher. Any failure yields an empty list, so missing payment
     * extensions never make initData fail.
     */
    private suspend fun loadPaymentExtensions(): List<PaymentExtension> = withContext(ioDispatcher) {
        try {
            paymentExtensionRetrievalModel.getPaymentExtensions(true)
        } catch (ex: Exception) {
            emptyList()
        }
    }

    /**
     * The saved state is checked first; a freshly fetched option is stored so that a view model
     * recreated with the same SavedStateHandle skips the repository call. This requires
     * ContactOption to be a type SavedStateHandle can hold.
     */
    private suspend fun getOutageContactOption(): ContactOption {
        @StringRes val defaultErrorRes = R.string.contact_message_dialog_error_message

        return try {
            val savedContactOption = savedStateHandle.get<ContactOption>(CONTACT_OPTION_KEY)

            if (savedContactOption != null) {
                savedContactOption
            } else {
                val contactOption = contactOptionRepo.getOutageOption()
                savedStateHandle[CONTACT_OPTION_KEY] = contactOption
                contactOption
            }
        } catch (ex: Exception) {
            // Passes the contact-specific message so a DataProviderException converted here uses
            // it in place of the generic one.
            rethrowIfAllowed(ex, defaultErrorRes)
            Logger.e(ContactUsLocationSelectViewModel::class.java, CONTACT_OPTION_ERROR_MESSAGE, ex)
            throw DisplayableException(defaultErrorRes, true, ex)
        }
    }

    /**
     * Throws for the listed exception types and returns normally for all others, letting the
     * caller log the exception and wrap it itself.
     */
    @Throws(DisplayableException::class)
    private fun rethrowIfAllowed(ex: Exception, @StringRes defaultErrorRes: Int = genericErrorRes) {
        when (ex) {
            is CancellationException, is DisplayableException -> throw ex
            is DataProviderException -> throw ex.toDisplayableException(defaultErrorRes, true)
        }
    }

    /**
     * Uses the CreationExtras overload of create() so that a SavedStateHandle can be made for the
     * view model.
     */
    class Factory(
        private val contactOption: ContactOption?,
    ) : ViewModelProvider.Factory {
        /**
         * Resolved lazily, so the injector is fetched on the first create() call and then reused.
         */
        private val injector: Injector by lazy { SmartHubToothpick.getInjector() }

        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            val fragmentViewModel = ContactUsLocationSelectViewModel(
                contactOption,
                injector.getInstance(GetLocationsForContactOptionRule::class.java),
                injector.getInstance(SelectLocationForOutageReportRule::class.java),
                injector.getInstance(CoopConfigurationRepository::class.java),
                injector.getInstance(ContactOptionRepository::class.java),
                injector.getInstance(PaymentExtensionRetrievalModel::class.java),
                injector.getInstance(CoroutineDispatcher::class.java, IoDispatcher::class.java),
                extras.createSavedStateHandle(),
            )

            @Suppress("UNCHECKED_CAST")
            return fragmentViewModel as T
        }
    }
}
