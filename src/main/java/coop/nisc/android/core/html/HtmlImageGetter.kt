/*
 * Supplies drawables for img tags while Android's Html parser renders markup. Inline data:image
 * base64 sources are decoded at once into a sized BitmapDrawable. For http and https sources, a
 * placeholder icon is returned immediately while a coroutine fetches the image on IO and passes
 * the bitmap with its source URL to the callback on Main, so the caller can render again. A null
 * source or any other scheme also gets the placeholder.
 */
package coop.nisc.android.core.html

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html

import androidx.appcompat.content.res.AppCompatResources

import coop.nisc.android.core.server.provider.ImageProvider

import kotlin.io.encoding.Base64

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HtmlImageGetter(
        val context: Context,
        val imageProvider: ImageProvider,
        val coroutineScope: CoroutineScope,
        val resources: Resources,
        val imageLoadedCallback : (Pair<Bitmap, String>) -> Unit
) : Html.ImageGetter {

    override fun getDrawable(source: String?): Drawable? {
        when {
            source?.startsWith("https://") == true || source?.startsWith("http://") == true -> {
                // The fetch runs in the caller's scope, so cancelling that scope drops pending
                // loads; a null image sends no callback.
                coroutineScope.launch(Dispatchers.IO) {
                    val image = imageProvider.getImage(context, source)
                    if (image != null) {
                        withContext(Dispatchers.Main) {
                            imageLoadedCallback.invoke(image to source)
                        }
                    }
                }
            }
            source?.startsWith("data:image") == true && source.contains(";base64,") -> {
                val base64 = source.substringAfter(";base64,")
                val drawable = BitmapDrawable(resources, getBitmapFromBase64(base64))
                // A new Drawable starts with empty bounds, so without this the image would draw at
                // zero size.
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                return drawable
            }
        }
        return getLoadingImage(context)
    }

    private fun getLoadingImage(context: Context): Drawable? {
        return AppCompatResources.getDrawable(context, android.R.drawable.ic_popup_sync)?.apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }
    }

    private fun getBitmapFromBase64(base64Data: String): Bitmap {
        val bytes = Base64.decode(base64Data)
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)!!
    }
}
