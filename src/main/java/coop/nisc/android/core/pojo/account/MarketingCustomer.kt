/*
 * Immutable value pairing a customer ID with its account IDs.
 */
package coop.nisc.android.core.pojo.account

data class MarketingCustomer(val customerId: String, val accountIds: List<String>)
