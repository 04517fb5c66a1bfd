/*
 * Server prefill data for program forms, read by field key through valueFor.
 */
package coop.nisc.android.core.pojo

/** What the server knows of a member's account and service location, to fill in a program form. */
data class FormPreFillData(
    val customerId: Long? = null,
    val accountId: Long? = null,
    val serviceLocation: String? = null,
    val custName: String? = null,
    val emailAddress: String? = null,
    val phone: String? = null,
    val address: Address? = null,
) {
    /**
     * valueFor's "address" case joins these fields; e.g. addr1 "1 Main", city null, state "MN" and
     * zip "55001" give "1 Main, MN 55001", and an unknown key gives null.
     */
    data class Address(val addr1: String? = null, val city: String? = null, val state: String? = null, val zip: String? = null)

    /** The value a field whose `prefill` is [key] starts with; null when there is none. */
    fun valueFor(key: String?): String? = when (key) {
        "custName" -> custName
        "emailAddress" -> emailAddress
        "phone" -> phone
        "serviceLocation" -> serviceLocation
        "address" -> address?.let { a ->
            listOfNotNull(a.addr1, a.city, listOfNotNull(a.state, a.zip).joinToString(" ").ifEmpty { null })
                .joinToString(", ")
        }
        else -> null
    }
}
