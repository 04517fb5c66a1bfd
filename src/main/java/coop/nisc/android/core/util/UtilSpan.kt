/*
 * Swaps loaded bitmaps into the image spans that an image getter left as placeholders. Spans are
 * matched by their source URL and replaced in a copy of the TextView's text.
 */
package coop.nisc.android.core.util

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.widget.TextView

object UtilSpan {

    /**
     * Puts [bitmap] in place of every image span of [textView]'s text whose source is [imageUrl]
     * (the placeholder an image getter gave while the image loaded). Other text is left as it is.
     */
    fun updateImageSpan(bitmap: Bitmap, imageUrl: String, textView: TextView) {
        // Plain, unstyled text holds no spans, so there is nothing to replace.
        val text = textView.text as? Spanned ?: return
        val spans = text.getSpans(0, text.length, ImageSpan::class.java).filter { it.source == imageUrl }
        if (spans.isEmpty()) return

        val updated = SpannableStringBuilder(text)
        spans.forEach { span ->
            val start = updated.getSpanStart(span)
            val end = updated.getSpanEnd(span)
            val drawable = BitmapDrawable(textView.resources, bitmap).apply {
                // A new Drawable's bounds are empty, so without these the span would draw nothing.
                setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            }
            updated.removeSpan(span)
            // The URL stays as the span's source so that a later call can find and replace the
            // span again.
            updated.setSpan(ImageSpan(drawable, imageUrl), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView.text = updated
    }
}
