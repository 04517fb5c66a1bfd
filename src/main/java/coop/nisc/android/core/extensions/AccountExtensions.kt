/*
 * Groups accounts by customer. The first function sorts by account number and groups by customer
 * number. It returns the groups in ascending customer order, each group keeping account order. The
 * second function builds one MarketingCustomer per customer number, in first-seen order, with that
 * customer's account numbers as strings.
 */
package coop.nisc.android.core.extensions

import coop.nisc.android.core.database.dao.AccountCustomerTuple
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.MarketingCustomer

fun <T : Account> List<T>.sortedAndGroupedByCustomerThenAccount(): List<List<T>> =
    sortedBy { it.summary.id.acctNbr }
        .groupBy { it.summary.id.custNbr }
        .toSortedMap()
        .values
        .toList()

fun List<AccountCustomerTuple>.getMarketingCustomers(): List<MarketingCustomer> =
    groupBy { it.customerNumber }.map { (customerNumber, accountCustomerTuples) ->
        MarketingCustomer(
            customerId = customerNumber.toString(),
            accountIds = accountCustomerTuples.map { it.accountNumber.toString() },
        )
    }
