/*
 * Holds the state behind the payment screens: it loads accounts, customers, scheduled payments and
 * payment methods, and submits payments, scheduled payments, new payment methods, cancellations
 * and disclaimer requests. Work runs in viewModelScope coroutines or RxJava Singles. Each
 * operation reports through its own LiveData, mostly wrapped as a LoadableResource in the loading,
 * success or error state. Collaborators are taken once from the SmartHubToothpick injector in
 * init. The reconnect account map and the disclaimer-error flag live in SavedStateHandle, so they
 * outlive process recreation, while the payment-method shown flags are plain fields that the
 * screen reads and sets so each outcome is shown once.
 */
package coop.nisc.android.core.viewmodel

import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.domain.payment.GetPaymentDisclaimersRule
import coop.nisc.android.core.domain.payment.PaymentDisclaimerType
import coop.nisc.android.core.domain.payment.StoreScheduledPaymentsRule
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.model.CustomerRetrievalModel
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.pojo.account.AccountsAndCustomers
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer
import coop.nisc.android.core.pojo.miscellaneousreceivable.Invoice
import coop.nisc.android.core.pojo.payment.CustomerIdentifierParam
import coop.nisc.android.core.pojo.payment.NiscEAcct
import coop.nisc.android.core.pojo.payment.PaymentResponse3
import coop.nisc.android.core.pojo.payment.PaymentSubmission
import coop.nisc.android.core.pojo.payment.ScheduledPayment
import coop.nisc.android.core.pojo.payment.ScheduledPaymentGroupRequest
import coop.nisc.android.core.repository.payment.PaymentRepository
import coop.nisc.android.core.server.provider.BillingProvider
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.ui.DisplayableException
import coop.nisc.android.core.util.UtilCollection
import coop.nisc.android.core.util.UtilPayment
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * SavedStateHandle key for reconnectAccountMap, so the map is restored together with the screen's
 * saved state.
 */
private const val RECONNECT_MAP_KEY = "reconnectAccountMap"
/**
 * SavedStateHandle key for the disclaimer-error flag; unlike the payment-method flags, this one is
 * restored after recreation, so the error is not shown a second time.
 */
private const val PAYMENT_DISCLAIMER_ERROR_SHOWN_KEY = "paymentDisclaimerErrorShown"

/**
 * Only SavedStateHandle comes through the constructor; every other dependency is pulled from the
 * injector in init.
 */
class PaymentsViewModel(private val savedStateHandle: SavedStateHandle) : ViewModel() {
    /**
     * Filled only by getPaymentMethods; loadScheduledPaymentsAndPaymentMethods delivers its
     * methods through liveMethodsAndScheduledData instead.
     */
    var livePaymentMethodsData = MutableLiveData<LoadableResource<List<NiscEAcct>>>()
    var liveCancelScheduledPayment = MutableLiveData<LoadableResource<Boolean>>()
    var liveAddScheduledPayment = MutableLiveData<LoadableResource<List<Long>>>()
    var liveAddPaymentMethodData = MutableLiveData<LoadableResource<Boolean>>()
    val liveMakePayment = MutableLiveData<LoadableResource<List<PaymentResponse3>>>()

    /**
     * True while loadAccountsAndCustomers runs, and reset to false after both success and failure.
     */
    val liveLoadingAccountsAndCustomers = MutableLiveData<Boolean>()
    val liveLoadingPayments = MutableLiveData<Boolean>()
    /**
     * Shared error channel for loadAccountsAndCustomers and
     * loadScheduledPaymentsAndPaymentMethods; the other operations report errors inside their own
     * LoadableResource.
     */
    val liveError = SingleLiveEvent<Throwable>()

    /**
     * Also works as a cache: once it holds a value, loadScheduledPaymentsAndPaymentMethods returns
     * without fetching again.
     */
    val liveMethodsAndScheduledData = MutableLiveData<ResultData>()

    /**
     * Posted by loadAccountsAndCustomers with all accounts, the reconnect subset and the matched
     * customers.
     */
    val liveAccountsAndCustomersResult = MutableLiveData<AccountsAndCustomers>()
    val livePaymentsDisclaimer = MutableLiveData<LoadableResource<String?>>()

    private val billingProvider: BillingProvider

    private val sharedPrefs: SharedPreferences

    val accountRetrievalModel: AccountRetrievalModel

    val customerRetrievalModel: CustomerRetrievalModel

    private val storeScheduledPaymentsRule: StoreScheduledPaymentsRule

    private val paymentRepository: PaymentRepository
    /**
     * Reset by addPaymentMethod and set by the screen through paymentMethodAddedErrorShown; as a
     * plain field it falls back to false if the ViewModel is recreated.
     */
    private var paymentMethodAddedErrorShown = false

    private var paymentMethodAddedSuccesShown = false

    private var scheduledPayments: List<ScheduledPayment>? = null

    /**
     * Reads false when nothing has been saved yet; writes go straight to SavedStateHandle.
     */
    private var paymentDisclaimerErrorShown: Boolean
        get() = savedStateHandle[PAYMENT_DISCLAIMER_ERROR_SHOWN_KEY] ?: false
        set(value) {
            savedStateHandle[PAYMENT_DISCLAIMER_ERROR_SHOWN_KEY] = value
        }

    private var userEmail: String

    private val getPaymentDisclaimersRule: GetPaymentDisclaimersRule

    init {
        // The global injector must already be set up when this ViewModel is constructed, because
        // every collaborator is fetched from it here.
        val injector = SmartHubToothpick.getInjector()
        billingProvider = injector.getInstance(BillingProvider::class.java)
        sharedPrefs = injector.getInstance(SharedPreferences::class.java)
        accountRetrievalModel = injector.getInstance(AccountRetrievalModel::class.java)
        customerRetrievalModel = injector.getInstance(CustomerRetrievalModel::class.java)
        storeScheduledPaymentsRule = injector.getInstance(StoreScheduledPaymentsRule::class.java)
        paymentRepository = injector.getInstance(PaymentRepository::class.java)
        // The email is read once at construction, so later changes in SharedPreferences are not
        // seen by this instance; both load methods use it to fetch customers.
        userEmail = sharedPrefs.getString("email", "").toString()
        getPaymentDisclaimersRule = injector.getInstance(GetPaymentDisclaimersRule::class.java)
    }

    /**
     * Reads an empty AccountServiceMap when nothing has been saved; assigning writes through to
     * SavedStateHandle.
     */
    var reconnectAccountMap: AccountServiceMap
        get() = savedStateHandle[RECONNECT_MAP_KEY] ?: AccountServiceMap()
        set(value) { savedStateHandle[RECONNECT_MAP_KEY] = value }

    fun getPaymentMethodAddedErrorShown() = paymentMethodAddedErrorShown

    /**
     * JvmOverloads generates an overload without reconnectMap for Java callers.
     */
    @JvmOverloads
    fun loadAccountsAndCustomers(
        forceRefresh: Boolean,
        accountServiceMap: AccountServiceMap,
        customerIds: List<String>,
        singleCustomerInvoice: Invoice?,
        reconnectMap: AccountServiceMap? = null
    ) {
        // Runs on IO, so the loading flag and error updates switch to Main because they assign
        // value, while the result is sent with postValue.
        viewModelScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                liveLoadingAccountsAndCustomers.value = true
            }
            try {
                val allAccounts: MutableList<Account> = ArrayList<Account>()
                val reconnectAccounts: MutableList<Account> = ArrayList<Account>()
                val customers = ArrayList<Customer>()

                val accountsAndAccountServiceMap = accountRetrievalModel.getAccounts(forceRefresh, true, false, null, accountServiceMap)
                allAccounts.addAll(accountsAndAccountServiceMap.accounts ?: ArrayList())

                // Customers are fetched only when ids were requested, then kept only if their id
                // is in customerIds; for example, ids ["7"] keep just customer 7.
                if(customerIds.isNotEmpty()){
                    customers.addAll(customerRetrievalModel.getCustomers(false, userEmail).filter {
                        customerIds.contains(it.id)
                    })

                    // When an invoice is given, the first matching customer gets exactly that one
                    // invoice. If no customer matched, first() throws NoSuchElementException,
                    // which the catch below reports through liveError.
                    if(singleCustomerInvoice != null){
                        customers.first().invoices = listOf(singleCustomerInvoice)
                    }
                }

                // An explicit reconnectMap wins over the saved reconnectAccountMap;
                // reconnectAccounts is the subset of allAccounts that the map selects.
                val serviceMap = reconnectMap ?: reconnectAccountMap
                reconnectAccounts.addAll(serviceMap.filterAccountsWithServiceMap(allAccounts))

                liveAccountsAndCustomersResult.postValue(AccountsAndCustomers(
                    allAccounts, reconnectAccounts, customers
                ))
            } catch (e: Throwable) {
                withContext(Dispatchers.Main) {
                    liveError.value = e
                }
            }
            withContext(Dispatchers.Main) {
                liveLoadingAccountsAndCustomers.value = false
            }
        }
    }

    fun loadScheduledPaymentsAndPaymentMethods(companyId: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            // Returning here also skips toggling liveLoadingPayments.
            if (liveMethodsAndScheduledData.value != null) {
                return@launch
            }

            withContext(Dispatchers.Main) {
                liveLoadingPayments.value = true
            }

            try {
                val allAccounts = ArrayList<Account>()
                // A HashSet, so params that are equal under CustomerIdentifierParam's equality are
                // sent only once.
                val customerIdentifierParams: MutableSet<CustomerIdentifierParam> = HashSet()

                val accountsAndAccountServiceMap = accountRetrievalModel.getAccounts(
                    false, true, false, null, null
                )
                val customers = customerRetrievalModel.getCustomers(false, userEmail)

                if (accountsAndAccountServiceMap.accounts != null) allAccounts.addAll(accountsAndAccountServiceMap.accounts)

                // Each account contributes its customer number with accountNbr 0 and the given
                // companyId.
                for (account in allAccounts) {
                    val customerIdentifierParam = CustomerIdentifierParam()
                    customerIdentifierParam.customerNbr = account.summary.id.custNbr
                    customerIdentifierParam.companyId = companyId
                    customerIdentifierParam.accountNbr = 0
                    customerIdentifierParams.add(customerIdentifierParam)
                }

                // Each customer contributes its id, converted with toLong, in the same shape.
                for (customer in customers) {
                    val customerIdentifierParam = CustomerIdentifierParam()
                    customerIdentifierParam.customerNbr = customer.id.toLong()
                    customerIdentifierParam.companyId = companyId
                    customerIdentifierParam.accountNbr = 0
                    customerIdentifierParams.add(customerIdentifierParam)
                }

                // Scheduled payments are requested first and payment methods second, one after the
                // other; a DataProviderException from either request skips the post.
                val scheduledPayments = requestScheduledPayments(customerIdentifierParams)
                val paymentMethods = requestPaymentMethods(allAccounts)
                liveMethodsAndScheduledData.postValue(ResultData(paymentMethods, scheduledPayments))
            } catch (e: DataProviderException) {
                withContext(Dispatchers.Main) {
                    liveError.value = e
                }
            }
            withContext(Dispatchers.Main) {
                liveLoadingPayments.value = false
            }
        }
    }

    @Throws(DataProviderException::class)
    private suspend fun requestScheduledPayments(customerIds: Set<CustomerIdentifierParam>): List<ScheduledPayment> =
        billingProvider.getScheduledPayments(customerIds)

    @Throws(DataProviderException::class)
    private suspend fun requestPaymentMethods(accounts: ArrayList<Account>): List<NiscEAcct> =
        billingProvider.getPaymentMethods(accounts)

    /**
     * Fetches on the io scheduler and delivers on the main thread. onSubscribe sets the loading
     * state synchronously on the calling thread, so this must be called from the main thread.
     */
    fun getPaymentMethods(accounts: List<Account>) {
        val getPaymentMethods = Single.fromCallable {
            billingProvider.getPaymentMethods(accounts)
        }
        getPaymentMethods.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : SingleObserver<List<NiscEAcct>> {
                override fun onSubscribe(d: Disposable) {
                    livePaymentMethodsData.value = LoadableResource.loading()
                }

                override fun onSuccess(paymentMethods: List<NiscEAcct>) {
                    livePaymentMethodsData.value = LoadableResource.success(paymentMethods)
                }

                override fun onError(e: Throwable) {
                    livePaymentMethodsData.value = LoadableResource.error(e)
                }
            })
    }

    /**
     * Follows the same Rx pattern as getPaymentMethods; the Boolean from cancelScheduledPayment is
     * passed on as is, so a false result still arrives as a success resource.
     */
    fun cancelScheduledPayment(payment: ScheduledPayment) {
        val cancelPayment = Single.fromCallable {
            billingProvider.cancelScheduledPayment(payment)
        }
        cancelPayment.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : SingleObserver<Boolean> {

                override fun onSubscribe(d: Disposable) {
                    liveCancelScheduledPayment.value = LoadableResource.loading()
                }

                override fun onSuccess(success: Boolean) {
                    liveCancelScheduledPayment.value = LoadableResource.success(success)

                }

                override fun onError(e: Throwable) {
                    liveCancelScheduledPayment.value = LoadableResource.error(e)
                }
            })
    }

    /**
     * Returns the launched Job. The server submission runs on IO, and local storing starts only
     * after the submission succeeds.
     */
    fun addScheduledPayment(request: ScheduledPaymentGroupRequest) =
        viewModelScope.launch {
            liveAddScheduledPayment.postValue(LoadableResource.loading())
            try {
                withContext(Dispatchers.IO) {
                    billingProvider.postScheduledPaymentGroup(request)
                }
                // The repository is cleared before storing, and cleared again if storing fails, so
                // a failed store leaves it empty. For example, if the server accepts but storing
                // throws, the error posted below has the storing failure as its cause.
                try {
                    paymentRepository.clear()
                    val paymentIds = storeScheduledPaymentsRule(request.scheduledPayments)
                    liveAddScheduledPayment.postValue(LoadableResource.success(paymentIds))
                } catch (e: Exception) {
                    paymentRepository.clear()
                    throw StoreScheduledPaymentException(e)
                }
            } catch (e: Exception) {
                Logger.e(PaymentsViewModel::class.java, "Error scheduling payment", e)
                liveAddScheduledPayment.postValue(LoadableResource.error(e))
            }
        }

    /** Hands the payments to the server; the answer has one outcome per account. */
    fun makePayment(submission: PaymentSubmission) {
        // Assigned with value before launching, so this must be called on the main thread; the
        // coroutine resumes on Main to publish the result.
        liveMakePayment.value = LoadableResource.loading()
        viewModelScope.launch {
            try {
                val responses = withContext(Dispatchers.IO) {
                    billingProvider.postPaymentGroup(submission)
                }
                // toList copies the server's responses into a List for the resource.
                liveMakePayment.value = LoadableResource.success(responses.toList())
            } catch (e: Exception) {
                Logger.e(PaymentsViewModel::class.java, "Error making payment", e)
                liveMakePayment.value = LoadableResource.error(e)
            }
        }
    }

    fun addPaymentMethod(paymentMethod: NiscEAcct) {
        // Both shown flags are cleared first, so the screen shows this request's outcome once.
        paymentMethodAddedSuccesShown = false
        paymentMethodAddedErrorShown = false
        // The network call runs on IO; each LiveData update switches to Main because it assigns
        // value.
        viewModelScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                liveAddPaymentMethodData.value = LoadableResource.loading()
            }

            try {
                val result = billingProvider.addPaymentMethod(paymentMethod)
                withContext(Dispatchers.Main) {
                    liveAddPaymentMethodData.value = LoadableResource.success(result)
                }
            } catch (throwable: Exception) {
                withContext(Dispatchers.Main) {
                    liveAddPaymentMethodData.value = LoadableResource.error(throwable)
                }
            }
        }
    }

    fun getPaymentMethodAddedSuccessShown() = paymentMethodAddedSuccesShown

    /**
     * Called by the screen after it has shown the success message.
     */
    fun paymentMethodAddedSuccesShown() {
        paymentMethodAddedSuccesShown = true
    }

    fun paymentMethodAddedErrorShown() {
        paymentMethodAddedErrorShown = true
    }

    fun getPaymentsDisclaimer(paymentDisclaimerType: PaymentDisclaimerType) {
        // Cleared for each request, so a new failure can be shown again.
        paymentDisclaimerErrorShown = false
        livePaymentsDisclaimer.value = LoadableResource.loading()
        viewModelScope.launch {
            // Runs on the main dispatcher; only DisplayableException becomes an error resource,
            // and any other exception propagates out of the coroutine.
            try {
                livePaymentsDisclaimer.value =
                    LoadableResource.success(getPaymentDisclaimersRule(paymentDisclaimerType))
            } catch (e: DisplayableException) {
                livePaymentsDisclaimer.value = LoadableResource.error(e)
            }
        }
    }

    fun paymentDisclaimerErrorShown() {
        paymentDisclaimerErrorShown = true
    }

    /**
     * Persisted through SavedStateHandle, so the answer holds after process recreation.
     */
    fun hasPaymentDisclaimerErrorBeenShown() = paymentDisclaimerErrorShown

    /**
     * Scheduled payments are consolidated, sorted when the list is non-empty, and any entry with a
     * cancelDate is removed. For example, consolidated [B, A with cancelDate] sorts to [A, B] and
     * ends as [B]. If consolidate returns null, scheduledPayments stays null.
     */
    class ResultData(val paymentMethods: List<NiscEAcct>, scheduledPayments: List<ScheduledPayment>) {
        val scheduledPayments = UtilPayment.consolidate(scheduledPayments)?.apply {
            if(!UtilCollection.isNullOrEmpty(this)) Collections.sort(this)
            removeIf{it.cancelDate != null }
        }
    }

    /**
     * Wraps a failure in local storing that happens after the server accepted the schedule, so the
     * logged error can be told apart from a server failure.
     */
    class StoreScheduledPaymentException(e: Throwable) : Exception("Error storing scheduled payments", e)
}
