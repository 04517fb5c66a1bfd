/*
 * Loads and saves the member's account settings, with each kind of data in its own LiveData of
 * LoadableResource. Every public method passes its server call to the private load, which forwards
 * it with ioDispatcher to the package-level load helper. The two providers and the dispatcher are
 * constructor defaults taken from SmartHubToothpick, so a test can pass its own. The
 * paperless-bill rules and AccountRetrievalModel are fetched from the injector at each call.
 * getPaperlessAccounts and setPrintedBills write to the same LiveData, so an update replaces the
 * listing on screen.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.domain.paperlessbills.GetAccountsForPaperlessBillScreenRule
import coop.nisc.android.core.domain.paperlessbills.UpdateAllAccountPaperlessBillsRule
import coop.nisc.android.core.pojo.UpdateContactInfo
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.pojo.account.AdditionalUser
import coop.nisc.android.core.pojo.billingaddress.ContactInfo
import coop.nisc.android.core.pojo.utility.GenericStatus
import coop.nisc.android.core.server.provider.AccountProvider
import coop.nisc.android.core.server.provider.UpdateAddressProvider
import coop.nisc.android.core.util.UtilAccount
import kotlinx.coroutines.CoroutineDispatcher

/**
 * The member's additional users, registered accounts, paperless billing and customers' contact
 * information, as the server holds them now.
 */
class AccountSettingsViewModel(
    private val accountProvider: AccountProvider =
        SmartHubToothpick.injector.getInstance(AccountProvider::class.java),
    private val updateAddressProvider: UpdateAddressProvider =
        SmartHubToothpick.injector.getInstance(UpdateAddressProvider::class.java),
    private val ioDispatcher: CoroutineDispatcher =
        SmartHubToothpick.injector.getInstance(CoroutineDispatcher::class.java, IoDispatcher::class.java)
) : ViewModel() {

    /**
     * Resolves the rules and the retrieval model each time a method runs, rather than holding them
     * as fields.
     */
    private val injector = SmartHubToothpick.injector

    private val _liveAdditionalUsers = MutableLiveData<LoadableResource<List<AdditionalUser>>>()
    val liveAdditionalUsers: LiveData<LoadableResource<List<AdditionalUser>>> = _liveAdditionalUsers

    private val _liveRegisteredAccounts = MutableLiveData<LoadableResource<List<Account>>>()
    val liveRegisteredAccounts: LiveData<LoadableResource<List<Account>>> = _liveRegisteredAccounts

    private val _livePaperlessAccounts = MutableLiveData<LoadableResource<List<Account>>>()
    val livePaperlessAccounts: LiveData<LoadableResource<List<Account>>> = _livePaperlessAccounts

    private val _liveCustomers = MutableLiveData<LoadableResource<List<Account>>>()
    /** One account of each of the member's customers. */
    val liveCustomers: LiveData<LoadableResource<List<Account>>> = _liveCustomers

    private val _liveContactInfo = MutableLiveData<LoadableResource<ContactInfo?>>()
    /** The customer's PRIMARY contact information (else its first). */
    val liveContactInfo: LiveData<LoadableResource<ContactInfo?>> = _liveContactInfo

    private val _liveSaveStatus = MutableLiveData<LoadableResource<GenericStatus>>()
    val liveSaveStatus: LiveData<LoadableResource<GenericStatus>> = _liveSaveStatus

    fun getAdditionalUsers(email: String?) {
        load(_liveAdditionalUsers) { accountProvider.getAdditionalUsers(email) }
    }

    fun getRegisteredAccounts(email: String?) {
        load(_liveRegisteredAccounts) { accountProvider.getAccountsByEmail(email) }
    }

    /** The active accounts (of [accountServiceMap] when given) with their printed-bill setting. */
    fun getPaperlessAccounts(accountServiceMap: AccountServiceMap?) {
        // The rule is resolved and invoked with the map inside the loading lambda, so it runs on
        // ioDispatcher. UtilAccount.getActiveAccounts then narrows its result to the active
        // accounts.
        load(_livePaperlessAccounts) {
            UtilAccount.getActiveAccounts(injector.getInstance(GetAccountsForPaperlessBillScreenRule::class.java)(accountServiceMap))
        }
    }

    /** Sets the member's printed bills on or off (paperless), then reloads the active accounts. */
    fun setPrintedBills(printedBillsOn: Boolean, accountServiceMap: AccountServiceMap?) {
        // Writes to the same LiveData as getPaperlessAccounts, so observers receive the updated
        // active accounts rather than a separate status.
        load(_livePaperlessAccounts) {
            UtilAccount.getActiveAccounts(
                injector.getInstance(UpdateAllAccountPaperlessBillsRule::class.java)(printedBillsOn, accountServiceMap))
        }
    }

    fun getCustomers() {
        load(_liveCustomers) {
            // All three flags are false and both filters null. distinctBy keeps the first account
            // met for each summary.id.custNbr: given accounts A, B and C all of customer 7, in
            // that order, only A remains.
            injector.getInstance(AccountRetrievalModel::class.java).getAccounts(false, false, false, null, null)
                .accounts.orEmpty().distinctBy { it.summary.id.custNbr }
        }
    }

    fun getContactInfo(customerNumber: String) {
        load(_liveContactInfo) {
            // Prefers the entry whose addressType is PRIMARY and otherwise takes the first entry.
            // An empty list gives null as the loaded value.
            updateAddressProvider.getContactInfo(customerNumber).let { infos ->
                infos.firstOrNull { it.addressType == "PRIMARY" } ?: infos.firstOrNull()
            }
        }
    }

    /**
     * The status arrives through liveSaveStatus. The contact information is not reloaded here, so
     * a caller that needs the saved data calls getContactInfo again.
     */
    fun saveContactInfo(saveRequest: UpdateContactInfo) {
        load(_liveSaveStatus) { updateAddressProvider.saveContactInfo(saveRequest) }
    }

    /**
     * Binds ioDispatcher, so each public method passes only its target LiveData and the call. The
     * three-argument load is the package-level one.
     */
    private fun <T> load(liveData: MutableLiveData<LoadableResource<T>>, call: suspend () -> T) = load(liveData, ioDispatcher, call)
}
