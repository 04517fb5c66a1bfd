/*
 * Loads a user's payment extensions, preferring the local repository and falling back to the
 * remote provider. getPaymentExtensions returns nothing when the coop configuration turns the
 * feature off. Otherwise it uses cached entries unless a refresh is forced. If the list is still
 * empty, it requires a network connection, fetches by the stored email, and replaces the
 * repository contents with the fetched list. The other methods delegate directly to the repository
 * or provider.
 */
package coop.nisc.android.core.model.retrievalmodel

import android.content.Context
import coop.nisc.android.core.database.repository.PaymentExtensionRepository
import coop.nisc.android.core.pojo.payment.PaymentExtension
import coop.nisc.android.core.pojo.utility.CoopConfiguration
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.provider.PaymentExtensionProvider
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.util.UtilNetwork
import java.math.BigDecimal
import javax.inject.Inject

open class PaymentExtensionRetrievalModel @Inject constructor(
    val context: Context,
    val paymentExtensionRepository: PaymentExtensionRepository,
    val paymentExtensionProvider: PaymentExtensionProvider,
    val preferenceManager: PreferenceManager,
    val coopConfiguration: CoopConfiguration
) {

    @Throws(DataProviderException::class)
    fun getPaymentExtensions(forceRefresh: Boolean): ArrayList<PaymentExtension> {
        var paymentExtension = arrayListOf<PaymentExtension>()

        // With the feature off, an empty list is returned without touching the repository or the
        // network.
        if (!coopConfiguration.settings.showPaymentExtensions) {
            return paymentExtension
        }

        // With forceRefresh true, the list stays empty, so the fetch below always runs.
        if (!forceRefresh) {
            paymentExtension = ArrayList(paymentExtensionRepository.allPaymentExtensions)
        }

        // An empty cache also triggers a fetch. For example, forceRefresh false with 0 stored
        // extensions still goes to the provider on every call.
        if (paymentExtension.isEmpty()) {
            if (!UtilNetwork.networkConnectionAvailable(context)) {
                
				// Thrown with code 400 before any fetch, so the repository is left as it was.
				throw DataProviderException(
                    "Unable to retrieve accounts. You currently don't have an active internet connection.",
                    400
                )
            }

            // A missing or null stored email is passed to the provider as an empty string.
            val email = preferenceManager.providerPreferences.getString("email", "") ?: ""

            paymentExtension = ArrayList(paymentExtensionProvider.getPaymentExtension(email))

            // Clearing before adding makes the repository hold exactly the fetched list. If the
            // fetch above throws, these lines never run.
            paymentExtensionRepository.clear()
            paymentExtensionRepository.add(paymentExtension)
        }

        return paymentExtension
    }

    fun getStoredPaymentExtensions(): List<PaymentExtension> {
        // Skips the feature check and the network, returning whatever the repository currently
        // holds.
        return paymentExtensionRepository.allPaymentExtensions
    }

    @Throws(DataProviderException::class, InterruptedException::class)
    fun getNewPaymentExtensionModel(accountNumber: String, extensionAmount: BigDecimal): PaymentExtension? {
        // Direct provider call. It can return null.
        return paymentExtensionProvider.getNewPaymentExtension(accountNumber, extensionAmount)
    }

    @Throws(DataProviderException::class, InterruptedException::class)
    fun getEligibleAccounts(email: String): List<String> {
        return paymentExtensionProvider.getEligibleAccounts(email)
    }
}
