/*
 * Lists the five payment disclaimer kinds, each mapped by GetPaymentDisclaimersRule to one
 * repository call.
 */
package coop.nisc.android.core.domain.payment

enum class PaymentDisclaimerType {
    MAKE_A_PAYMENT_WITH_CHECK_NOT_STORING,
    MAKE_A_PAYMENT_WITH_CHECK_AND_STORING,
    MAKE_A_PAYMENT_WITH_STORED_CHECK,
    AUTO_PAY_WITH_CHECK,
    STORED_PAYMENT_ACCOUNTS_ADDING_CHECK
}
