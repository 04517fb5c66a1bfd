/*
 * Room data-access interface for the Account table: whole-row and single-column reads,
 * account/customer number pairs, inserts that replace on conflict, and in-place updates of the
 * printed-bill and bank-draft fields. Room generates the implementation, and since none of these
 * methods suspend, each runs its SQL on the calling thread and blocks until it finishes.
 */
package coop.nisc.android.core.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.SkipQueryVerification
import androidx.room.Update
import coop.nisc.android.core.pojo.account.Account

@Dao
interface AccountDAO {

    @Query("SELECT * FROM Account")
    fun getAllAccounts(): List<Account>

    /**
     * SQLite evaluates COUNT(*) == 0 to 1 or 0, which Room maps to true only when the table has no
     * rows.
     */
    @Query("SELECT COUNT(*) == 0 FROM Account")
    fun isEmpty(): Boolean

    @Query("SELECT DISTINCT accountNumber FROM Account")
    fun getAllAccountNumbers(): List<Long>

    @Query("SELECT DISTINCT provider from Account")
    fun getActiveAccountProviders(): List<String>

    /**
     * Inner join: an account with no FavoriteAccountNickname row returns an empty list, and each
     * matching nickname row adds one entry. The database has no FavoriteAccountNickname table, so
     * Room cannot check this query and a call fails at run time.
     */
    @SkipQueryVerification
    @Query("SELECT providers.provider AS provider, faa.nickname AS description " +
            "FROM Account AS providers " +
            "INNER JOIN FavoriteAccountNickname as faa ON providers.accountNumber = faa.accountNumber " +
            "WHERE providers.accountNumber = :accountNumber")
    fun getProviderDescriptions(accountNumber: Long): List<ProviderAndDescription>

    /**
     * One tuple per Account row, with duplicates kept; columns map by name onto
     * AccountCustomerTuple, whose nullable fields take null where a column is NULL.
     */
    @Query("SELECT accountNumber, customerNumber FROM Account")
    fun getAccountCustomerNumbers(): List<AccountCustomerTuple>

    @Update
    fun updateAccount(account: Account)

    /**
     * REPLACE removes any existing row whose primary or unique key conflicts and then inserts this
     * one, so the call acts as an upsert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAccount(account: Account)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAccounts(accounts: List<Account>)

    @Query("DELETE FROM Account")
    fun clear()

    @Delete
    fun deleteAccount(account: Account)

    @Query("UPDATE Account SET printedBillsOn = :printedBillsOn WHERE accountNumber = :accountNumber")
    fun updatePrintedBillsOn(printedBillsOn: Boolean, accountNumber: Long)

    @Query("UPDATE Account SET bankDraftStartDate = :bankDraftDate WHERE accountNumber = :accountNumber")
    fun updateBankDraftDate(bankDraftDate: Long, accountNumber: Long)

    @Query("UPDATE Account SET printedBillsOn = 0")
    fun turnPrintedBillsOffForEveryAccount()

}
