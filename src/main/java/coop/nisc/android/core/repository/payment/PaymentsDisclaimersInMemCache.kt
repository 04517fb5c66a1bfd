/*
 * Keeps payment disclaimers and stored-check authorization text in memory, one entry per domain
 * returned by ServiceProviderContext. Every get and set looks the domain up at that moment, so
 * switching domain changes which entries are visible without clearing any.
 */
package coop.nisc.android.core.repository.payment

import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.pojo.payment.PaymentAuthorizationText
import coop.nisc.android.core.pojo.payment.PaymentsDisclaimers
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PaymentsDisclaimersInMemCache @Inject constructor(
    private val serviceProviderContext: ServiceProviderContext
) {
    /**
     * Keyed by domain; nothing here removes entries, so they last as long as this instance.
     */
    private val paymentDisclaimersMap = hashMapOf<String, PaymentsDisclaimers>()
    private val paymentStoredCheckDisclaimerMap = hashMapOf<String, PaymentAuthorizationText>()

    private fun getKey(): String = serviceProviderContext.getCurrentDomain()

    /** Setting null keeps what is cached. */
    var paymentDisclaimers: PaymentsDisclaimers?
        get() = paymentDisclaimersMap[getKey()]
        set(value) {
            if (value != null) paymentDisclaimersMap[getKey()] = value
        }

    /** Setting null keeps what is cached. */
    var paymentStoredCheckDisclaimer: PaymentAuthorizationText?
        get() = paymentStoredCheckDisclaimerMap[getKey()]
        set(value) {
            if (value != null) paymentStoredCheckDisclaimerMap[getKey()] = value
        }
}
