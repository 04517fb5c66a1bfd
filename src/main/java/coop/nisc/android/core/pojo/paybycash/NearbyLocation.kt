package coop.nisc.android.core.pojo.paybycash

/** A place near the member where a bill can be paid in cash; [distance] in miles from the point searched. */
data class NearbyLocation(
    val name: String? = null,
    val addressLine1: String? = null,
    val city: String? = null,
    val state: String? = null,
    val zipCode: String? = null,
    var latitude: Double? = null,
    var longitude: Double? = null,
    val distance: Double? = null,
) {
    /** "12 Main St, Owensboro, KY 42301", the parts there are. */
    fun buildAddress(): String =
        listOfNotNull(addressLine1, city, listOfNotNull(state, zipCode).joinToString(" ").ifEmpty { null })
            .filter { it.isNotBlank() }
            .joinToString(", ")
}
