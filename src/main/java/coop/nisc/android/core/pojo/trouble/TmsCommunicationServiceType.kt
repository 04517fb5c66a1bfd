/*
 * Wraps a single communication service under a communicationService field.
 */
package coop.nisc.android.core.pojo.trouble

/** A communication service of an account that TMS trouble tickets can name. */
data class TmsCommunicationServiceType(
    val communicationService: CommunicationService? = null,
) {
    /**
     * Every field is nullable and defaults to null, so a record can be built with no arguments.
     */
    data class CommunicationService(
        val accountId: String? = null,
        val serviceId: String? = null,
        val serviceType: String? = null,
        val description: String? = null,
    )
}
