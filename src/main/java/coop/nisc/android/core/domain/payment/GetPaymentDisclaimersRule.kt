/*
 * Fetches the disclaimer text for one payment disclaimer type on the default dispatcher. Any
 * failure, including a null or empty text, becomes a DisplayableException that carries the same
 * error string resource. Cancellation is rethrown rather than wrapped, so a cancelled caller is
 * not shown a load error.
 */
package coop.nisc.android.core.domain.payment

import coop.nisc.android.core.R
import coop.nisc.android.core.annotation.DefaultDispatcher
import coop.nisc.android.core.repository.payment.PaymentsDisclaimersRepository
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.ui.DisplayableException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException
import javax.inject.Inject

class GetPaymentDisclaimersRule @Inject constructor(
    private val paymentsDisclaimersRepository: PaymentsDisclaimersRepository,
    @DefaultDispatcher private val defaultDispatcher: CoroutineDispatcher
) {
    /**
     * One error resource serves every disclaimer type and every kind of failure.
     */
    val disclaimerErrorRes : Int = R.string.payments_disclaimers_failed_to_load

    /**
     * @throws DisplayableException
     */
    @Throws(DisplayableException::class)
    suspend operator fun invoke(
        paymentDisclaimerType: PaymentDisclaimerType
    ): String = withContext(defaultDispatcher) {
        try {
            val disclaimer = getDisclaimer(paymentDisclaimerType)
            // A null or empty disclaimer counts as a failure and is thrown here.
            disclaimer?.takeIf { it.isNotEmpty() } ?: throw getDisplayableException(null)
        } catch (e: Exception) {
            // Repository errors and the throw above both pass through getDisplayableException.
            throw getDisplayableException(e)
        }
    }

    @Throws(DataProviderException::class)
    private suspend fun getDisclaimer(paymentDisclaimerType: PaymentDisclaimerType): String? {
        // The when covers every PaymentDisclaimerType constant, so a new constant needs a branch
        // here.
        return when (paymentDisclaimerType) {
            PaymentDisclaimerType.MAKE_A_PAYMENT_WITH_CHECK_NOT_STORING ->
                paymentsDisclaimersRepository.getMakeAPaymentWithCheckNotStoringDisclaimer()

            PaymentDisclaimerType.MAKE_A_PAYMENT_WITH_CHECK_AND_STORING ->
                paymentsDisclaimersRepository.getMakeAPaymentWithCheckAndStoringDisclaimer()

            PaymentDisclaimerType.AUTO_PAY_WITH_CHECK ->
                paymentsDisclaimersRepository.getAutoPayCheckDisclaimer()

            PaymentDisclaimerType.STORED_PAYMENT_ACCOUNTS_ADDING_CHECK ->
                paymentsDisclaimersRepository.getStoredPaymentAccountsAddingCheckDisclaimer()

            PaymentDisclaimerType.MAKE_A_PAYMENT_WITH_STORED_CHECK ->
                paymentsDisclaimersRepository.getMakeAPaymentWithStoredCheckDisclaimer()
        }
    }

    /**
     * A DataProviderException converts itself using the shared resource. Any other throwable, or
     * null, becomes the cause of a new DisplayableException.
     */
    private fun getDisplayableException(throwable: Throwable?): DisplayableException {
        // This rethrows cancellation so that it is never reported as a failed load.
        if (throwable is CancellationException) {
            throw throwable
        }

        return if (throwable is DataProviderException) {
            throwable.toDisplayableException(disclaimerErrorRes)
        } else {
            DisplayableException(disclaimerErrorRes, throwable)
        }
    }
}
