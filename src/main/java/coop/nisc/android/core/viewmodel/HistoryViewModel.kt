/*
 * Loads an account's bill or payment history as a liveData on Dispatchers.IO that emits loading,
 * then one success or error. Each call builds a new LiveData and makes a new request; the
 * ViewModel keeps nothing.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.bill.BillingHistoryOverview
import coop.nisc.android.core.pojo.payment.PaymentHistoryOverview
import coop.nisc.android.core.server.provider.BillingProvider
import kotlinx.coroutines.Dispatchers

/** An account's bills, or its payments (pending ones first, then those posted), from the billing provider. */
class HistoryViewModel : ViewModel() {

    /**
     * A getter, so every read asks the injector again.
     */
    private val billingProvider get() = SmartHubToothpick.getInjector().getInstance(BillingProvider::class.java)

    fun getBillHistory(accountId: Long): LiveData<LoadableResource<List<BillingHistoryOverview>>> =
        liveData(Dispatchers.IO) {
            emit(LoadableResource.loading())
            try {
                emit(LoadableResource.success(billingProvider.getBillHistoryOverview(accountId)))
            } catch (e: Exception) {
                emit(LoadableResource.error(e))
            }
        }

    fun getPaymentHistory(accountId: Long): LiveData<LoadableResource<List<PaymentHistoryOverview>>> =
        liveData(Dispatchers.IO) {
            emit(LoadableResource.loading())
            try {
                // Read once, so both history calls use the same provider and the injector is asked
                // only once.
                val provider = billingProvider
                // Concatenation puts pending payments before posted ones. The two calls run one
                // after the other, and if either throws, neither list is emitted.
                emit(LoadableResource.success(provider.getPendingPaymentHistory(accountId) + provider.getPaymentHistory(accountId)))
            } catch (e: Exception) {
                emit(LoadableResource.error(e))
            }
        }
}
