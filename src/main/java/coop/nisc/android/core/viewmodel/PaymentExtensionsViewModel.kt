/*
 * Lists payment extensions, proposes one for an account and asks the server to create it, all
 * through PaymentExtensionRetrievalModel looked up from the injector. Each request sets loading on
 * the calling thread, runs on Dispatchers.IO and posts a LoadableResource to its own stream. A
 * proposal first checks eligibility against the member's stored email. Success with null marks an
 * ineligible account or a refused creation, apart from an error.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.model.retrievalmodel.PaymentExtensionRetrievalModel
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.payment.PaymentExtension
import coop.nisc.android.core.preference.PreferenceManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The member's payment extensions, and asking for a new one: whether an account may have one, the
 * extension the server proposes and its creation.
 */
class PaymentExtensionsViewModel : ViewModel() {

    private val retrievalModel: PaymentExtensionRetrievalModel
        get() = SmartHubToothpick.getInjector().getInstance(PaymentExtensionRetrievalModel::class.java)

    /**
     * Read at each use; a missing email becomes an empty string.
     */
    private val email: String
        get() = SmartHubToothpick.getInjector().getInstance(PreferenceManager::class.java)
            .providerPreferences.getString("email", "") ?: ""

    private val _livePaymentExtensions = SingleLiveEvent<LoadableResource<ArrayList<PaymentExtension>>>()
    private val _liveNewPaymentExtension = SingleLiveEvent<LoadableResource<PaymentExtension>>()
    private val _liveCreatedPaymentExtension = SingleLiveEvent<LoadableResource<PaymentExtension>>()

    /** The member's extensions, from the server when asked to [getPaymentExtensions] with a refresh. */
    val livePaymentExtensions: LiveData<LoadableResource<ArrayList<PaymentExtension>>> = _livePaymentExtensions

    /** The extension proposed for an account, or success with null when the account is not eligible. */
    val liveNewPaymentExtension: LiveData<LoadableResource<PaymentExtension>> = _liveNewPaymentExtension

    /** The extension granted, or success with null when the server refused it. */
    val liveCreatedPaymentExtension: LiveData<LoadableResource<PaymentExtension>> = _liveCreatedPaymentExtension

    /**
     * forceRefresh is passed on to the retrieval model, which decides whether the server is asked.
     */
    fun getPaymentExtensions(forceRefresh: Boolean) {
        _livePaymentExtensions.value = LoadableResource.loading()
        viewModelScope.launch(Dispatchers.IO) {
            _livePaymentExtensions.postValue(
                try {
                    LoadableResource.success(retrievalModel.getPaymentExtensions(forceRefresh))
                } catch (e: Exception) {
                    LoadableResource.error(e)
                }
            )
        }
    }

    /** Asks for the extension of [account]'s amount due, when the account is eligible for one. */
    fun getNewPaymentExtension(account: Account) {
        _liveNewPaymentExtension.value = LoadableResource.loading()
        viewModelScope.launch(Dispatchers.IO) {
            _liveNewPaymentExtension.postValue(
                try {
                    // Looked up once, so both calls below use the same reference.
                    val model = retrievalModel
                    // Eligibility is checked by string, so the account number is compared in its
                    // toString form.
                    val accountNumber = account.summary.id.acctNbr.toString()
                    // The eligible accounts are read before any proposal, so an ineligible account
                    // costs one request.
                    if (accountNumber in model.getEligibleAccounts(email)) {
                        LoadableResource.success(model.getNewPaymentExtensionModel(accountNumber, account.summary.totalAmtDue))
                    } else {
                        // Success with null rather than an error, so the screen can tell an
                        // ineligible account from a failed request.
                        LoadableResource.success(null)
                    }
                } catch (e: Exception) {
                    LoadableResource.error(e)
                }
            )
        }
    }

    /** Asks the server to grant [paymentExtension]; the stored extensions are read again after it does. */
    fun createPaymentExtension(paymentExtension: PaymentExtension) {
        _liveCreatedPaymentExtension.value = LoadableResource.loading()
        viewModelScope.launch(Dispatchers.IO) {
            _liveCreatedPaymentExtension.postValue(
                try {
                    val model = retrievalModel
                    // A true answer means the extension was granted.
                    if (model.paymentExtensionProvider.createPaymentExtension(paymentExtension)) {
                        // Refreshes the retrieval model's extensions; the list it returns is not
                        // posted to livePaymentExtensions.
                        model.getPaymentExtensions(true)
                        LoadableResource.success(paymentExtension)
                    } else {
                        // A refusal is reported as success with null, not as an error.
                        LoadableResource.success(null)
                    }
                } catch (e: Exception) {
                    LoadableResource.error(e)
                }
            )
        }
    }
}
