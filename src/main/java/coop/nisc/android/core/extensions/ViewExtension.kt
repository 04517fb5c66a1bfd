/*
 * Renders HTML into a TextView, either compact or comfy with an image getter, and gets a
 * LayoutInflater from a ViewGroup's context. Both HTML setters install LinkMovementMethod after
 * setting the text, so links in the spanned text respond to taps.
 */
package coop.nisc.android.core.extensions

import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import coop.nisc.android.core.html.HtmlImageGetter
import coop.nisc.android.core.util.UtilHtml

fun TextView.setTextToCompactHtml(html: String) {
    text = UtilHtml.spanHtmlCompact(html)
    movementMethod = LinkMovementMethod.getInstance()
}

fun TextView.setTextToComfyHtml(html: String, imageGetter: HtmlImageGetter) {
    text = UtilHtml.spanHtmlComfy(html, imageGetter)
    movementMethod = LinkMovementMethod.getInstance()
}

fun ViewGroup.getInflater(): LayoutInflater =
    LayoutInflater.from(context)

/** [getInflater] as a property (under another JVM name than the function's). */
val ViewGroup.inflater: LayoutInflater
    @JvmName("inflater") get() = getInflater()
