/*
 * Keeps a ConcurrentHashMap of full customers by id beside the Customer table's ids. getCustomers
 * walks the table's ids and drops any that have no map entry. replaceAll empties both stores
 * before writing both, so neither keeps customers absent from the new list.
 */
package coop.nisc.android.core.database.repository

import android.content.Context

import coop.nisc.android.core.database.dao.CustomerDAO
import coop.nisc.android.core.database.impl.NiscMobileRoomDatabase
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer

import java.util.concurrent.ConcurrentHashMap

import javax.inject.Inject
import javax.inject.Singleton

/**
 * The member's miscellaneous-receivable customers: their ids in the Customer table of the current
 * utility's database, and the customers in full (accounts and invoices, which the table has no
 * columns for) for as long as the process lives. Rows left from an earlier process count as none.
 */
@Singleton
class CustomerRepository @Inject constructor(private val context: Context) {

    /**
     * Keyed by Customer.id, the same value that getAllIds returns from the table.
     */
    private val customers = ConcurrentHashMap<String, Customer>()

    private val dao: CustomerDAO
        get() = NiscMobileRoomDatabase.getInstance(context).customerDAO()

    /** The stored customers, in the table's order. */
    fun getCustomers(): List<Customer> = dao.getAllIds().mapNotNull { customers[it] }

    /** Stores [newCustomers] in place of all those stored before. */
    fun replaceAll(newCustomers: List<Customer>) {
        // Clearing first drops customers missing from the new list, which REPLACE inserts alone
        // would keep.
        clear()
        // When two customers share an id, the later one wins in the map, and REPLACE does the same
        // in the table.
        newCustomers.forEach { customers[it.id] = it }
        // Runs after the map is filled, so any id the table returns already has its customer.
        dao.insertAll(newCustomers)
    }

    fun clear() {
        customers.clear()
        // Reaches the same DAO as the dao getter.
        NiscMobileRoomDatabase.getInstance(context).customerDAO().clear()
    }
}
