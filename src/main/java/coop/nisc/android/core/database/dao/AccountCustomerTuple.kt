package coop.nisc.android.core.database.dao

/** Simple holder for account/customer number pairs. */
data class AccountCustomerTuple(
    val accountNumber: Long? = null,
    val customerNumber: Long? = null,
)
