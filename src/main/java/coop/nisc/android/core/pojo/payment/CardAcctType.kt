package coop.nisc.android.core.pojo.payment

/** The kind of a stored payment method; the names are the server's. */
enum class CardAcctType {
    Credit,
    Debit,
    Checking,
    Savings,
}
