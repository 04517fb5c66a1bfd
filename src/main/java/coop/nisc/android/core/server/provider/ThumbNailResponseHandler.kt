/*
 * Caches the server's image in a file, then decodes the Bitmap from that file.
 */
package coop.nisc.android.core.server.provider

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import coop.nisc.android.core.server.ResponseHandler
import java.io.File
import java.io.IOException
import java.io.InputStream

/** Stores the image in [file], the thumbnail cache, and decodes it from there. */
class ThumbNailResponseHandler(private val file: File) : ResponseHandler<Bitmap> {

    @Throws(IOException::class)
    override fun onSuccess(responseStream: InputStream): Bitmap {
        // use closes the stream before decoding, so the whole body is on disk first; an existing
        // file is overwritten.
        file.outputStream().use { responseStream.copyTo(it) }
        // A null decode becomes an IOException, and the written file is left in place.
        return BitmapFactory.decodeFile(file.absolutePath)
            ?: throw IOException("The thumbnail could not be decoded")
    }

    /**
     * An empty body also throws, so no null Bitmap is ever returned.
     */
    override fun onEmptyResponse(): Bitmap = throw IOException("The thumbnail was empty")
}
