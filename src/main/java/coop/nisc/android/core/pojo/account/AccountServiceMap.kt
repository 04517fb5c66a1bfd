/*
 * Builds a map from account numbers to their service codes, splitting each account's service
 * string on '|', and filters account lists against it. An account passes when its number is a key
 * and at least one of its own services is in that key's set, so an empty map passes nothing.
 */
package coop.nisc.android.core.pojo.account

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The accounts a screen works on: each account number with its services ("E", "E|W"...). Passed
 * between screens, it narrows the member's accounts to those it holds.
 */
@Parcelize
class AccountServiceMap(private val servicesByAccount: HashMap<Long, HashSet<String>>) : Parcelable {

    /**
     * This builds an empty map, and filterAccountsWithServiceMap returns an empty list for it.
     */
    constructor() : this(HashMap())

    /**
     * Accounts that share a number merge their services. For example, two accounts numbered 5 with
     * "E" and "E|W" give 5 -> {E, W}.
     */
    constructor(accounts: List<Account?>) : this(HashMap<Long, HashSet<String>>().apply {
        // Null entries are dropped, and accounts with a null number add nothing.
        accounts.filterNotNull().forEach { account ->
            account.summary.id.acctNbr?.let { getOrPut(it) { HashSet() }.addAll(account.summary.service.split('|')) }
        }
    })

    /** Whether the map holds no account, so that it filters every account out. */
    fun filterIsEmpty(): Boolean = servicesByAccount.isEmpty()

    /**
     * This returns the HashMap's live key view, not a copy.
     */
    fun getAccountNumbersInMap(): Set<Long> = servicesByAccount.keys

    /** Those of [accounts] whose number is in the map with one of the account's services. */
    fun filterAccountsWithServiceMap(accounts: List<Account>): List<Account> =
        accounts.filter { account ->
            val services = servicesByAccount[account.summary.id.acctNbr] ?: return@filter false
            // One shared service is enough: an account with "E|W" passes against {W}.
            account.summary.service.split('|').any { it in services }
        }
}
