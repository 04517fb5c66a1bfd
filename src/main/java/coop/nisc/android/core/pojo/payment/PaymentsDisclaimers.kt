/*
 * Groups four optional authorization texts, each defaulting to null, so callers must handle any of
 * them being missing.
 */
package coop.nisc.android.core.pojo.payment

data class PaymentsDisclaimers(
    val makeAPaymentWithCheckNotStoringDisclaimer: PaymentAuthorizationText? = null,
    val makeAPaymentWithCheckAndStoringDisclaimer: PaymentAuthorizationText? = null,
    val autoPayCheckDisclaimer: PaymentAuthorizationText? = null,
    val storedPaymentAccountsAddingCheckDisclaimer: PaymentAuthorizationText? = null,
)
