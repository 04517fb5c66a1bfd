/*
 * Turns HTML text into styled or plain text through HtmlCompat, which makes the right
 * Html.fromHtml call for the running API level.
 */
package coop.nisc.android.core.util

import android.text.Html
import android.text.Spanned

import androidx.core.text.HtmlCompat

/**
 * Compact mode separates block elements with one newline, while legacy mode uses blank lines. Tag
 * removal goes through legacy parsing, so entities such as &amp; come back decoded and block tags
 * can leave line breaks.
 */
object UtilHtml {

    /** [html] as styled text, with the tight block spacing of compact mode. */
    fun spanHtmlCompact(html: String): Spanned = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT)

    /** [html] as styled text with roomy paragraphs; [imageGetter] draws its images. */
    @JvmOverloads
    fun spanHtmlComfy(html: String, imageGetter: Html.ImageGetter? = null): Spanned =
        HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY, imageGetter, null)

    /** The text of [html] without its tags ("" for null). */
    fun removeHtmlTags(html: String?): String =
        if (html == null) "" else HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
}
