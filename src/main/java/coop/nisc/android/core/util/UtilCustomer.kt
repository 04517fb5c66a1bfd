package coop.nisc.android.core.util

import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer

/** Helpers for the member's miscellaneous-receivable customers. */
object UtilCustomer {

    /** The customers that have an invoice with something left to pay. */
    @JvmStatic
    fun getCustomersWithActiveInvoices(customers: List<Customer>?): ArrayList<Customer> =
        customers.orEmpty().filterTo(ArrayList()) { customer -> customer.invoices.any { it.amountDue.signum() > 0 } }
}
