/*
 * Loads Home's bill-pay data as a liveData on Dispatchers.IO that emits loading, then one success
 * or error. The account, customer and payment-extension models are resolved from the injector and
 * called in that order, and the first failure ends the load with its exception. Each call to
 * getBillPayData starts a new load and returns a new LiveData.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData

import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.model.CustomerRetrievalModel
import coop.nisc.android.core.model.retrievalmodel.PaymentExtensionRetrievalModel
import coop.nisc.android.core.pojo.account.AccountRetrievalResult
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer
import coop.nisc.android.core.pojo.payment.PaymentExtension

import kotlinx.coroutines.Dispatchers

/**
 * What Home shows of the member's bills: the accounts (balance, due date), customers and payment
 * extensions.
 */
class BillPayViewModel : ViewModel() {

    /** [customers] and [extensions] are ArrayLists. */
    data class BillPayData(
        val accountRetrievalResult: AccountRetrievalResult,
        val customers: List<Customer>,
        val extensions: List<PaymentExtension>,
    )

    private val injector = SmartHubToothpick.getInjector()

    /**
     * Loads the bill-pay data of the member signed in as [email], from the server when
     * [forceRefresh] or nothing is stored; the accounts limited to [filterServiceTypes] and
     * [accountServiceMap] when given.
     */
    fun getBillPayData(
        email: String,
        forceRefresh: Boolean,
        filterServiceTypes: List<String>?,
        accountServiceMap: AccountServiceMap?,
    ): LiveData<LoadableResource<BillPayData>> =
        liveData(Dispatchers.IO) {
            emit(LoadableResource.loading())
            try {
                // The recurring-payment check and display by service type are off. The filter and
                // map are forwarded as given, with null applying no limit.
                val accounts = injector.getInstance(AccountRetrievalModel::class.java)
                    .getAccounts(forceRefresh, false, false, filterServiceTypes, accountServiceMap)
                val customers = injector.getInstance(CustomerRetrievalModel::class.java).getCustomers(forceRefresh, email)
                val extensions = injector.getInstance(PaymentExtensionRetrievalModel::class.java)
                    .getPaymentExtensions(forceRefresh)
                // Both lists are copied into new ArrayLists, which matches the rule on
                // BillPayData.
                emit(LoadableResource.success(BillPayData(accounts, ArrayList(customers), ArrayList(extensions))))
            } catch (e: Exception) {
                // Any exception from the three calls becomes a single error, so nothing partial is
                // emitted.
                emit(LoadableResource.error(e))
            }
        }
}
