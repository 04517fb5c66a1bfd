/*
 * Carries the HTTP status of a failed server call and maps it to the error a screen shows.
 * toDisplayableException decides by status, and getErrorStringRes reads the message resource from
 * that result.
 */
package coop.nisc.android.core.server.response

import androidx.annotation.StringRes
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.InvalidAuthException
import coop.nisc.android.core.ui.DisplayableException
import java.net.HttpURLConnection

/**
 * A call to the server failed. [resultCode] is the HTTP status, or HTTP_BAD_REQUEST (400) when the
 * server could not be reached, as the providers do for a missing connection.
 */
class DataProviderException @JvmOverloads constructor(
    message: String?,
    val resultCode: Int = HttpURLConnection.HTTP_BAD_REQUEST,
    cause: Throwable? = null
) : Exception(message, cause) {

    /**
     * Wraps a throwable with its message and status 400, so it maps to the no-connection message.
     */
    constructor(cause: Throwable) : this(cause.message, HttpURLConnection.HTTP_BAD_REQUEST, cause)

    /**
     * The error to show for this failure: the session's end for 401, no connection for 400, else
     * [defaultErrorRes].
     */
    @JvmOverloads
    fun toDisplayableException(@StringRes defaultErrorRes: Int, expected: Boolean = false): DisplayableException =
        when (resultCode) {
            // 401 becomes an InvalidAuthException whatever defaultErrorRes and expected are.
            HttpURLConnection.HTTP_UNAUTHORIZED -> InvalidAuthException(this)
            // 400 shows the no-connection string, which is also what the default and cause-only
            // constructors lead to.
            HttpURLConnection.HTTP_BAD_REQUEST -> DisplayableException(R.string.generic_dialog_msg_no_connection, expected, this)
            else -> DisplayableException(defaultErrorRes, expected, this)
        }

    /** The message of [toDisplayableException] for this failure, [defaultErrorRes] unless 400 or 401. */
    @StringRes
    fun getErrorStringRes(@StringRes defaultErrorRes: Int): Int = toDisplayableException(defaultErrorRes).errorRes
}
