/*
 * Carries a string resource for the user, an expected flag and an optional cause; the extra
 * constructor takes a cause without the flag.
 */
package coop.nisc.android.core.ui

import androidx.annotation.StringRes

/** An error whose message (a string resource) can be shown to the user. */
open class DisplayableException @JvmOverloads constructor(
    @StringRes val errorRes: Int,
    val expected: Boolean = false,
    cause: Throwable? = null
) : Exception(cause) {

    constructor(@StringRes errorRes: Int, cause: Throwable?) : this(errorRes, false, cause)
}
