package coop.nisc.android.core.extensions

import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer

/** The customers' ids, in order. */
fun List<Customer>.getCustomerIds(): List<String> = map { it.id }
