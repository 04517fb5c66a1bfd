package coop.nisc.android.core.pojo.account

import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer

/** What a payment works on: the accounts, those of them with a service to reconnect, and the receivable customers. */
data class AccountsAndCustomers(
    val accountsResult: List<Account>,
    val reconnectAccountsResult: List<Account>,
    val customersResult: List<Customer>,
)
