package coop.nisc.android.core.pojo.usage

/**
 * A service location of an account that Bidgely's usage insights cover, and the services there
 * they cover; stored by Gson as a set in the provider preference "bidgelyEligibleAccountInfo".
 */
data class BidgelyEligibleAccountInfo(
    val accountId: String? = null,
    val serviceLocationId: String? = null,
    val services: List<Service>? = null,
) {
    data class Service(val industry: String? = null)
}
