/*
 * Lists the card networks a card payment method may belong to.
 */
package coop.nisc.android.core.pojo.payment

/** The card network of a card payment method. */
enum class CreditCardType {
    VISA,
    MASTERCARD,
    DISCOVER,
    AMX,
}
