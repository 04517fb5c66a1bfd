/*
 * Decides where customers come from. Without forceRefresh, a non-empty store answers directly.
 * Otherwise, or when the store is empty, it requires a network connection, asks the account
 * provider by email and rewrites the store with the answer.
 */
package coop.nisc.android.core.model

import android.content.Context
import coop.nisc.android.core.database.repository.CustomerRepository
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer
import coop.nisc.android.core.server.provider.AccountProvider
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.util.UtilNetwork
import javax.inject.Inject

/** The member's miscellaneous-receivable customers: stored ones, or the server's when asked or none are stored. */
open class CustomerRetrievalModel @Inject constructor(
    val context: Context,
    val customerRepository: CustomerRepository,
    val accountProvider: AccountProvider,
) {

    @Throws(DataProviderException::class)
    fun getCustomers(forceRefresh: Boolean, email: String?): List<Customer> {
        if (!forceRefresh) {
            // An empty store counts as a miss, so having no stored customers leads to a server
            // fetch.
            customerRepository.getCustomers().takeIf { it.isNotEmpty() }?.let { return it }
        }
        if (!UtilNetwork.networkConnectionAvailable(context)) {
            // This is thrown before any request is made, with code 400, and the store is left as
            // it was.
            throw DataProviderException(
                "Unable to retrieve accounts. You currently don't have an active internet connection.",
                400
            )
        }
        // The store is replaced only after the server has answered, so a failed fetch keeps it.
        val customers = accountProvider.getMiscellaneousReceivableCustomers(email)
        customerRepository.replaceAll(customers)
        return customers
    }

    /** Reads the store only, with no network call. */
    fun getStoredCustomers(): List<Customer> = customerRepository.getCustomers()
}
