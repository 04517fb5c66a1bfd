/*
 * Holds optional text with a fallback string resource; getString returns the resource when the
 * text is null or empty.
 */
package coop.nisc.android.core.pojo

import android.content.Context
import androidx.annotation.StringRes
import coop.nisc.android.core.util.UtilString

data class StringOrStringRes (
    val string: String?,
    @StringRes val defaultRes: Int
) {
    fun getString(context: Context): String =
        string?.takeUnless { UtilString.isNullOrEmpty(it) } ?:
            context.getString(defaultRes)
}
