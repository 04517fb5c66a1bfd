/*
 * Serves payment authorization texts, each the nachaLanguage of a disclaimer, from an in-memory
 * cache and falls back to BillingProvider when the cached text is absent. Four getters read fields
 * of one PaymentsDisclaimers object, so a fetch made by any of them fills the cache for the
 * others; the stored-check getter uses its own PaymentAuthorizationText fetch and cache field.
 * Fetches run on the injected I/O dispatcher and write to the cache only when the provider returns
 * non-null, so a null response leaves the cache as it was and the next call fetches again.
 */
package coop.nisc.android.core.repository.payment

import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.pojo.payment.PaymentAuthorizationText
import coop.nisc.android.core.pojo.payment.PaymentsDisclaimers
import coop.nisc.android.core.server.provider.BillingProvider
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class PaymentsDisclaimersRepository @Inject constructor(
    private val paymentsDisclaimersInMemCache: PaymentsDisclaimersInMemCache,
    private val billingProvider: BillingProvider,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
) {

    /**
     * The make a payment with check disclaimer.
     */
    suspend fun getMakeAPaymentWithCheckNotStoringDisclaimer(): String? {
        // A cached object whose field or nachaLanguage is null counts as a miss and triggers a
        // full refetch of all disclaimers, replacing the cached object.
        paymentsDisclaimersInMemCache.paymentDisclaimers?.makeAPaymentWithCheckNotStoringDisclaimer?.nachaLanguage?.let {
            return it
        }

        val response = fetchAndStorePaymentDisclaimers()
        return response?.makeAPaymentWithCheckNotStoringDisclaimer?.nachaLanguage
    }

    /**
     * The make a payment with check and saving the account disclaimer.
     */
    suspend fun getMakeAPaymentWithCheckAndStoringDisclaimer(): String? {
        paymentsDisclaimersInMemCache.paymentDisclaimers?.makeAPaymentWithCheckAndStoringDisclaimer?.nachaLanguage?.let {
            return it
        }

        val response = fetchAndStorePaymentDisclaimers()
        return response?.makeAPaymentWithCheckAndStoringDisclaimer?.nachaLanguage
    }

    /**
     * The make a payment with stored check disclaimer.
     */
    suspend fun getMakeAPaymentWithStoredCheckDisclaimer(): String? {
        // Reads paymentStoredCheckDisclaimer rather than paymentDisclaimers, so the two cache
        // fields fill independently of each other.
        paymentsDisclaimersInMemCache.paymentStoredCheckDisclaimer?.nachaLanguage?.let {
            return it
        }

        val response = fetchAndStorePaymentStoredCheckDisclaimer()
        return response?.nachaLanguage
    }

    /**
     * The auto pay disclaimer.
     */
    suspend fun getAutoPayCheckDisclaimer(): String? {
        paymentsDisclaimersInMemCache.paymentDisclaimers?.autoPayCheckDisclaimer?.nachaLanguage?.let {
            return it
        }

        val response = fetchAndStorePaymentDisclaimers()
        return response?.autoPayCheckDisclaimer?.nachaLanguage
    }

    /**
     * The stored payment accounts adding check disclaimer.
     */
    suspend fun getStoredPaymentAccountsAddingCheckDisclaimer(): String? {
        paymentsDisclaimersInMemCache.paymentDisclaimers?.storedPaymentAccountsAddingCheckDisclaimer?.nachaLanguage?.let {
            return it
        }

        val response = fetchAndStorePaymentDisclaimers()
        return response?.storedPaymentAccountsAddingCheckDisclaimer?.nachaLanguage
    }

    private suspend fun fetchAndStorePaymentDisclaimers(): PaymentsDisclaimers? {
        return withContext(ioDispatcher) {
            // apply returns the same object it stores, so callers read exactly what was cached; a
            // null result skips the assignment.
            billingProvider.getPaymentsDisclaimers()?.apply {
                paymentsDisclaimersInMemCache.paymentDisclaimers = this
            }
        }
    }

    private suspend fun fetchAndStorePaymentStoredCheckDisclaimer(): PaymentAuthorizationText? {
        // withContext runs the provider call on the I/O dispatcher and resumes the caller on its
        // own dispatcher with the result.
        return withContext(ioDispatcher) {
            billingProvider.getPaymentStoredCheckDisclaimer()?.apply {
                paymentsDisclaimersInMemCache.paymentStoredCheckDisclaimer = this
            }
        }
    }
}
