package coop.nisc.android.core.server.provider

import android.content.Context
import android.graphics.Bitmap
import coop.nisc.android.core.server.response.DataProviderException

/** Loads pictures (a utility's logo, banner images, images in HTML) from a URL. */
interface ImageProvider {
    /** The picture at [url], or null when the answer is empty or no picture. */
    @Throws(DataProviderException::class)
    fun getImage(context: Context, url: String): Bitmap?
}
