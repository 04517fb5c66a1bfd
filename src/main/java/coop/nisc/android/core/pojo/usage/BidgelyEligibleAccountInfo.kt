/*
 * Ties an account and a service location to the services Bidgely covers there. Every field
 * defaults to null.
 */
package coop.nisc.android.core.pojo.usage

import coop.nisc.android.core.pojo.reading.Industry

/**
 * A service location of an account that Bidgely's usage insights cover, and the services there
 * they cover; stored by Gson as a set in the provider preference "bidgelyEligibleAccountInfo".
 */
data class BidgelyEligibleAccountInfo(
    val accountId: Long? = null,
    val serviceLocationId: String? = null,
    val services: List<Service>? = null,
) {
    /**
     * One covered service, known only by its industry, which may be null.
     */
    data class Service(val industry: Industry? = null)
}
