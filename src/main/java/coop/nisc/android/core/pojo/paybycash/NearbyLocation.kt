package coop.nisc.android.core.pojo.paybycash

/** A place near the member where a bill can be paid in cash. */
data class NearbyLocation(
    val addressLine1: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
)
