/*
 * Builds a vertical stack of an optional bold title over an HTML body at construction; nothing
 * changes it afterwards.
 */
package coop.nisc.android.core.ui.widget

import android.content.Context
import android.graphics.Typeface
import android.text.method.LinkMovementMethod
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import coop.nisc.android.core.pojo.terms.TermsAndConditionsSettings

/** One set of terms: its title (when [showTitle]) over its content, which is HTML with links. */
class TermsAndConditionsView(
    settings: TermsAndConditionsSettings,
    showTitle: Boolean,
    context: Context?,
) : LinearLayout(context) {

    init {
        orientation = VERTICAL
        // Turns 8 density-independent pixels into pixels: on a screen of density 2.0 that is 16
        // px, truncated toward zero.
        val padding = (8 * resources.displayMetrics.density).toInt()
        setPadding(0, padding, 0, padding)
        if (showTitle) {
            addView(TextView(context).apply {
                text = settings.title
                setTypeface(typeface, Typeface.BOLD)
            })
        }
        addView(TextView(context).apply {
            // Null content shows as empty text; LinkMovementMethod makes the links in the parsed
            // HTML respond to taps.
            text = HtmlCompat.fromHtml(settings.content.orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY)
            movementMethod = LinkMovementMethod.getInstance()
        })
    }
}
