/*
 * Loads the member's accounts into liveAccounts and sends registrations, whose result reaches
 * observers through a SingleLiveEvent. Both flows launch in viewModelScope. Each publishes
 * loading, makes the blocking call on Dispatchers.IO, then publishes success or error.
 * Cancellation is rethrown rather than turned into an error. The dependencies default to the
 * shared injector but can be passed in.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.dependencyinjection.provider.Injector
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.pojo.registration.RegistrationSubmission
import coop.nisc.android.core.pojo.registration.SimpleRegistrationSubmission
import coop.nisc.android.core.server.provider.RegistrationProvider
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The member's accounts, and adding an account by registration: [getAccountAddedEvent] carries the
 * server's registration status name (e.g. REGISTERED).
 */
class AccountViewModel(
    private val injector: Injector = SmartHubToothpick.injector,
    private val registrationProvider: RegistrationProvider = injector.getInstance(RegistrationProvider::class.java),
    private val accountRetrievalModel: AccountRetrievalModel = injector.getInstance(AccountRetrievalModel::class.java),
) : ViewModel() {

    private val _liveAccounts = MutableLiveData<LoadableResource<List<Account>>>()
    val liveAccounts: LiveData<LoadableResource<List<Account>>> = _liveAccounts

    /**
     * isLoading reads this event's current value. It is therefore true from the start of
     * addAccount until the result replaces the loading state.
     */
    private val _accountAddedEvent = SingleLiveEvent<LoadableResource<String>>()

    fun getAccountAddedEvent(): LiveData<LoadableResource<String>> = _accountAddedEvent

    /** Whether a registration is being sent. */
    fun isLoading(): Boolean = _accountAddedEvent.value is LoadableResource.Loading

    fun add(registrationSubmission: RegistrationSubmission) =
        addAccount { registrationProvider.register(registrationSubmission) }

    fun addOldCredentials(registrationSubmission: SimpleRegistrationSubmission) =
        addAccount { registrationProvider.registerOldCredentials(registrationSubmission) }

    /**
     * Short form with no display by service type, no recurring-payment check and no filters.
     */
    fun getAccounts(forceRefresh: Boolean) = getAccounts(forceRefresh, false, false, null, null)

    fun getAccounts(
        forceRefresh: Boolean,
        displayByServiceType: Boolean,
        checkForRecurringPayments: Boolean,
        accountServiceMap: AccountServiceMap?,
        filterServiceTypes: List<String>?,
    ) = viewModelScope.launch {
        _liveAccounts.value = LoadableResource.loading()
        _liveAccounts.value = try {
            val result = withContext(Dispatchers.IO) {
                // The argument order differs from this method's own: filterServiceTypes comes
                // before accountServiceMap.
                accountRetrievalModel.getAccounts(
                    forceRefresh, displayByServiceType, checkForRecurringPayments, filterServiceTypes, accountServiceMap
                )
            }
            // A null account list becomes an empty one, so a success never carries null.
            LoadableResource.success(result.accounts ?: ArrayList())
        } catch (e: CancellationException) {
            // Rethrown rather than reported, so a scope cancelled along with the ViewModel ends
            // without an error value.
            throw e
        } catch (e: Exception) {
            LoadableResource.error(e)
        }
    }

    private fun addAccount(register: () -> String) = viewModelScope.launch {
        _accountAddedEvent.value = LoadableResource.loading()
        _accountAddedEvent.value = try {
            // register blocks, so it runs on Dispatchers.IO. The trimmed string is the status
            // name, with surrounding whitespace removed.
            LoadableResource.success(withContext(Dispatchers.IO) { register().trim() })
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            LoadableResource.error(e)
        }
    }
}
