/*
 * Pairs one of four status codes with the server's message. Neither field may be null.
 */
package coop.nisc.android.core.pojo.utility

/** A `{status, message}` answer of the server. */
data class GenericStatus(
    val status: Status,
    val message: String
) {
    enum class Status {
        SUCCESS,
        INVALID_PARAMS,
        SERVER_ERROR,
        VALIDATION_ERROR
    }
}
