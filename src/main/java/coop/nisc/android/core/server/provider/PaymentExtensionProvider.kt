/*
 * Contract for payment extensions: previewing a new one for an account and amount, listing
 * existing ones and eligible account numbers by email, and creating one, with success reported as
 * a Boolean.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.payment.PaymentExtension
import java.math.BigDecimal

interface PaymentExtensionProvider {
  fun getNewPaymentExtension(accountNumber: String, extensionAmount: BigDecimal): PaymentExtension?
  fun getPaymentExtension(email: String): List<PaymentExtension>
  fun getEligibleAccounts(email: String): List<String>
  fun createPaymentExtension(paymentExtension: PaymentExtension): Boolean

}
