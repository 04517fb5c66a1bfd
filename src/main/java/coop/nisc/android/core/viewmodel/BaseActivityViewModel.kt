/*
 * Supplies the data a screen frame needs, each as a new liveData builder that emits loading and
 * then one result. getBillPayData calls three retrieval models in turn on Dispatchers.IO
 * (accounts, then customers, then payment extensions) and wraps their results in BillPayData.
 * getAllCoopContactUsOptions asks the repository for the options of the given accounts. The
 * ViewModel keeps no data: every call makes a new LiveData and starts a new load.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData

import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.model.CustomerRetrievalModel
import coop.nisc.android.core.model.retrievalmodel.PaymentExtensionRetrievalModel
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountRetrievalResult
import coop.nisc.android.core.pojo.contactus.CoopContactUsOptions
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer
import coop.nisc.android.core.pojo.payment.PaymentExtension
import coop.nisc.android.core.repository.contactus.ContactUsOptionsRepository
import coop.nisc.android.core.server.response.DataProviderException

import kotlinx.coroutines.Dispatchers

/**
 * What every screen's frame loads for its navigation drawer: the member's accounts, customers and
 * payment extensions, then the utility's contact-us options for those accounts.
 */
class BaseActivityViewModel : ViewModel() {

    /**
     * customers is an ArrayList, built as a copy of what the customer model returns.
     */
    data class BillPayData(
        val accountRetrievalResult: AccountRetrievalResult,
        val customers: ArrayList<Customer>,
        val extensions: List<PaymentExtension>,
    )

    /**
     * Instances are looked up from this injector at each call, not held.
     */
    private val injector = SmartHubToothpick.getInjector()

    /**
     * Loads the bill-pay data of the member signed in as [email], from the server when
     * [forceRefresh] or nothing is stored.
     */
    fun getBillPayData(email: String, forceRefresh: Boolean): LiveData<LoadableResource<BillPayData>> =
        liveData(Dispatchers.IO) {
            emit(LoadableResource.loading())
            try {
                // The three calls run one after another. A failure in any of them skips the rest,
                // so no partial BillPayData is ever emitted.
                val accounts = injector.getInstance(AccountRetrievalModel::class.java)
                    .getAccounts(forceRefresh, false, false, null, null)
                val customers = injector.getInstance(CustomerRetrievalModel::class.java).getCustomers(forceRefresh, email)
                val extensions = injector.getInstance(PaymentExtensionRetrievalModel::class.java)
                    .getPaymentExtensions(forceRefresh)
                // customers is copied into a new ArrayList to match the field type. extensions is
                // passed as returned.
                emit(LoadableResource.success(BillPayData(accounts, ArrayList(customers), extensions)))
            } catch (e: Exception) {
                emit(LoadableResource.error(e))
            }
        }

    /**
     * The contact-us options for [accounts]: those stored, or the server's when none are; an
     * error when neither can be had. The stored options stand until a session ends, so
     * [forceRefresh] does not fetch them again.
     */
    fun getAllCoopContactUsOptions(
        accounts: ArrayList<Account>,
        @Suppress("UNUSED_PARAMETER") forceRefresh: Boolean,
    ): LiveData<LoadableResource<CoopContactUsOptions>> =
        liveData {
            // This builder has no dispatcher argument, so unlike getBillPayData it runs on the
            // liveData default, the main dispatcher. The repository call is not moved to IO here.
            emit(LoadableResource.loading())
            val options = injector.getInstance(ContactUsOptionsRepository::class.java).getCoopContactUsOptions(accounts)
            // Only a null result is turned into an error, built with a DataProviderException.
            emit(options?.let { LoadableResource.success(it) }
                ?: LoadableResource.error(DataProviderException("The contact-us options could not be loaded.")))
        }
}
