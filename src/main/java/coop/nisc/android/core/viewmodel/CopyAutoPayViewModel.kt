/*
 * Reads the member's accounts with their recurring payments and applies automatic payment changes
 * through the billing provider. Each action launches in viewModelScope, sets loading, makes its
 * call on Dispatchers.IO, then sets success or error, rethrowing cancellation. The account list is
 * held in a regular LiveData, while the update result goes to a SingleLiveEvent.
 * accountsAndPayments is state that the screen fills and reads; nothing in this class writes to
 * it.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.account.AccountRetrievalResult
import coop.nisc.android.core.pojo.payment.NiscEAcct
import coop.nisc.android.core.server.provider.BillingProvider
import coop.nisc.android.core.ui.adapter.AccountAndPaymentAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

/**
 * The member's accounts with their automatic payment methods, and setting, copying or cancelling
 * automatic payment on accounts. [accountsAndPayments] keeps the rows (and what is checked)
 * across recreation.
 */
class CopyAutoPayViewModel : ViewModel() {

    /**
     * Both dependencies are getters, so the injector is asked again on each use, inside the IO
     * block.
     */
    private val accountRetrievalModel: AccountRetrievalModel
        get() = SmartHubToothpick.getInjector().getInstance(AccountRetrievalModel::class.java)

    private val billingProvider: BillingProvider
        get() = SmartHubToothpick.getInjector().getInstance(BillingProvider::class.java)

    private val _liveAccountRetrievalResult = MutableLiveData<LoadableResource<AccountRetrievalResult>>()
    val liveAccountRetrievalResult: LiveData<LoadableResource<AccountRetrievalResult>> = _liveAccountRetrievalResult

    /**
     * Carries the provider's answer map unchanged.
     */
    private val _liveCopyValue = SingleLiveEvent<LoadableResource<Map<Long, List<NiscEAcct>>>>()
    val liveCopyValue: LiveData<LoadableResource<Map<Long, List<NiscEAcct>>>> = _liveCopyValue

    /**
     * Lives as long as the ViewModel, so the rows and their checked state survive a configuration
     * change but not the end of the process.
     */
    val accountsAndPayments = ArrayList<AccountAndPaymentAdapter.AccountAndPayment>()

    /** Reads the accounts from the server with their automatic payment methods. */
    fun retrieveAccountData() = viewModelScope.launch {
        _liveAccountRetrievalResult.value = LoadableResource.loading()
        _liveAccountRetrievalResult.value = try {
            LoadableResource.success(withContext(Dispatchers.IO) {
                // forceRefresh is true and the recurring-payment check is on, so the accounts come
                // fresh, each with its payment method.
                accountRetrievalModel.getAccounts(true, false, true, null, null)
            })
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            LoadableResource.error(e)
        }
    }

    /**
     * Sets automatic payment with the method [gatewayRecordId] on the accounts of [targets] (each
     * target's own method when null), or with [cancel] removes it from them.
     */
    fun copyAutoPayMethod(gatewayRecordId: String?, cancel: Boolean, targets: List<NiscEAcct>) = viewModelScope.launch {
        _liveCopyValue.value = LoadableResource.loading()
        _liveCopyValue.value = try {
            LoadableResource.success(withContext(Dispatchers.IO) {
                // gatewayRecordId, cancel and targets are passed through unchanged.
                billingProvider.updateRecurringPaymentMethods(gatewayRecordId, cancel, targets)
            })
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            LoadableResource.error(e)
        }
    }
}
