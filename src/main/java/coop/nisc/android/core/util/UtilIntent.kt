/*
 * Maps a file extension to a MIME type for an intent, and falls back to the wildcard type for
 * anything it does not list.
 */
package coop.nisc.android.core.util

object UtilIntent {

    fun getIntentTypeForFileExtension(fileExtension: String): String {
        @Suppress("SpellCheckingInspection")
        return when (fileExtension) {
            "bmp" -> "image/*"
            "doc" -> "application/msword"
            "gif" -> "image/*"
            "jpg" -> "image/*"
            "jpeg" -> "image/*"
            "mp4" -> "video/*"
            "pdf" -> "application/pdf"
            "png" -> "image/*"
            "tiff",
            "tif" -> "image/tiff"
            "txt" -> "text/plain"
            else -> "*/*"
        }
    }
}
