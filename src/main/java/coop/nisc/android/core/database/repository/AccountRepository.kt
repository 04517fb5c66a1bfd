/*
 * Keeps two stores in step: a ConcurrentHashMap of full accounts keyed by number and provider, and
 * the Account rows reached through AccountDAO. add writes to both. getAccounts walks the table
 * rows and keeps only those that have a map entry. populateSubData and the update methods copy
 * fields between the caller's accounts and the map's. clear empties both stores.
 */
package coop.nisc.android.core.database.repository

import android.content.Context

import coop.nisc.android.core.database.dao.AccountCustomerTuple
import coop.nisc.android.core.database.dao.AccountDAO
import coop.nisc.android.core.database.impl.NiscMobileRoomDatabase
import coop.nisc.android.core.pojo.account.Account

import java.util.concurrent.ConcurrentHashMap

import javax.inject.Inject
import javax.inject.Singleton

/**
 * The member's accounts: their keys in the Account table of the current utility's database, and
 * the accounts in full (summary and detail, which the table has no columns for) for as long as the
 * process lives. Rows left from an earlier process count as no accounts, so they are fetched again.
 */
@Singleton
class AccountRepository @Inject constructor(private val context: Context) {

    /**
     * The key is the pair (accountNumber, provider) built by key(), so one number under two
     * providers makes two entries.
     */
    private val accounts = ConcurrentHashMap<Pair<Long, String>, Account>()

    /**
     * The DAO is looked up through NiscMobileRoomDatabase.getInstance on every use rather than
     * being kept in a field.
     */
    private val dao: AccountDAO
        get() = NiscMobileRoomDatabase.getInstance(context).accountDAO()

    /**
     * Returns true when either store is empty. For example, after a restart the map is empty while
     * the rows remain.
     */
    fun isEmpty(): Boolean = accounts.isEmpty() || dao.isEmpty()

    fun getAccountCustomerNumbers(): List<AccountCustomerTuple> = dao.getAccountCustomerNumbers()

    fun getAllAccountNumbers(): List<Long> = dao.getAllAccountNumbers()

    /**
     * Stores [newAccounts], replacing those with the same number and provider; the table columns
     * are taken from each account's summary.
     */
    fun add(newAccounts: List<Account>) {
        newAccounts.forEach { account ->
            with(account.summary) {
                // A null id part becomes 0 or "", so key() and the stored columns never hold null.
                account.accountNumber = id.acctNbr ?: 0
                account.customerNumber = id.custNbr ?: 0
                account.provider = id.provider ?: ""
                account.bankDraftStartDate = bankDraftTimestamp
            }
            // Must come after the field copies above, because key() reads the accountNumber and
            // provider set there.
            accounts[account.key()] = account
        }
        // Inserts the same objects that were put in the map, so both stores hold the same
        // instances.
        dao.insertAccounts(newAccounts)
    }

    /**
     * Clears the map before the table. In between, isEmpty already reports true.
     */
    fun clear() {
        accounts.clear()
        dao.clear()
    }

    /**
     * The stored accounts, in the table's order; with [filterServiceTypes], only those having one
     * of these services ("E", "W"...).
     */
    fun getAccounts(filterServiceTypes: List<String>?): ArrayList<Account> =
        dao.getAllAccounts().mapNotNullTo(ArrayList()) { row ->
            accounts[row.key()]?.takeIf { account ->
                filterServiceTypes.isNullOrEmpty() ||
                        account.summary.service.split('|').any { it in filterServiceTypes }
            }
        }

    /**
     * Gives each of [accountList] the summary and detail stored for it. The accounts of
     * [getAccounts] have them already; the service filter and display have chosen the list before.
     */
    @Suppress("UNUSED_PARAMETER")
    fun populateSubData(accountList: List<Account>, filterServiceTypes: List<String>?, displayByServiceType: Boolean) {
        // Accounts not in the map, and the map's own instances such as those from getAccounts, are
        // left as they are. Only a different object with the same key takes the stored summary and
        // detail.
        accountList.forEach { account ->
            accounts[account.key()]?.takeIf { it !== account }?.let {
                account.summary = it.summary
                account.detail = it.detail
            }
        }
    }

    /** Stores each account's bank draft date (its summary's bank draft timestamp). */
    fun updateBankDraftDates(accountList: List<Account>) {
        // The bank draft date is set on the caller's account, on the map's account when one is
        // stored, and in the table row.
        accountList.forEach { account ->
            account.bankDraftStartDate = account.summary.bankDraftTimestamp
            // When the account is not in the map, the map is left alone, but the table update
            // below still runs.
            accounts[account.key()]?.bankDraftStartDate = account.bankDraftStartDate
            // The table update receives the account number only, not the provider.
            dao.updateBankDraftDate(account.bankDraftStartDate, account.accountNumber)
        }
    }

    /** Stores each account's printed-bill setting (its summary's paper bill). */
    fun updatePrintedBills(accountList: List<Account>) {
        // Same three writes as updateBankDraftDates, for the printed-bill setting.
        accountList.forEach { account ->
            account.printedBillsOn = account.summary.paperBill
            accounts[account.key()]?.printedBillsOn = account.printedBillsOn
            dao.updatePrintedBillsOn(account.printedBillsOn, account.accountNumber)
        }
    }

    /**
     * Matches the map's key: number and provider, as set in add.
     */
    private fun Account.key() = accountNumber to provider
}
