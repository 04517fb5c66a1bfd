/*
 * Reads, stores and clears the member's payment extensions through the DAO of the database
 * singleton, which is fetched again on every access.
 */
package coop.nisc.android.core.database.repository

import android.content.Context

import coop.nisc.android.core.database.dao.PaymentExtensionDAO
import coop.nisc.android.core.database.impl.NiscMobileRoomDatabase
import coop.nisc.android.core.pojo.payment.PaymentExtension

import javax.inject.Inject

/** The member's payment extensions stored in the current utility's database. */
class PaymentExtensionRepository @Inject constructor(private val context: Context) {

    private val dao: PaymentExtensionDAO
        get() = NiscMobileRoomDatabase.getInstance(context).paymentExtensionDAO()

    /**
     * Queried anew on every read; nothing is cached.
     */
    val allPaymentExtensions: List<PaymentExtension>
        get() = dao.getAll()

    /**
     * Hands the whole list to the DAO in one call.
     */
    fun add(paymentExtensions: List<PaymentExtension>) {
        dao.insertAll(paymentExtensions)
    }

    fun clear() {
        dao.clear()
    }
}
