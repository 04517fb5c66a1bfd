/*
 * Implements ImageProvider by taking a fresh RestClient from the Provider on every call, making a
 * GET to the URL, and decoding the body with BitmapFactory. An empty answer returns null without
 * decoding.
 */
package coop.nisc.android.core.server.provider

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import coop.nisc.android.core.server.ResponseHandler
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.response.DataProviderException
import java.io.InputStream
import javax.inject.Inject
import javax.inject.Provider

/** Downloads pictures with the plain client; the images the app shows are public. */
class DefaultImageProvider @Inject constructor(
    private val restClientProvider: Provider<RestClient>
) : ImageProvider {

    @Throws(DataProviderException::class)
    override fun getImage(context: Context, url: String): Bitmap? =
        restClientProvider.get().get(url, object : ResponseHandler<Bitmap?> {
            // BitmapFactory returns null for bytes it cannot decode instead of throwing, so an
            // answer that is not an image also gives null.
            override fun onSuccess(responseStream: InputStream): Bitmap? = BitmapFactory.decodeStream(responseStream)

            override fun onEmptyResponse(): Bitmap? = null
        })
}
