/*
 * Lists the kinds of stored payment methods. isCard separates the card types from the bank-account
 * types.
 */
package coop.nisc.android.core.pojo.payment

/** The kind of a stored payment method; the names are the server's. */
enum class CardAcctType {
    Credit,
    Debit,
    Checking,
    Savings,
    ;

    /** Whether the type is a card (credit or debit). */
    fun isCard(): Boolean = this == Credit || this == Debit
}
