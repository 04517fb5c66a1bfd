/*
 * Makes a fresh temporary JPEG file and a camera intent that writes into that file through a
 * content URI; getTakePhotoIntent takes the file that getNewImageFile returned.
 */
package coop.nisc.android.core.util

import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File
import java.io.IOException

object UtilPhoto {

    const val FILE_PROVIDER_AUTHORITY = "coop.nisc.android.kenergy.fileprovider"

    /** A new empty JPEG file in the app's temporary directory for the camera to write to. */
    @JvmStatic
    @Throws(IllegalStateException::class)
    fun getNewImageFile(): File =
        try {
            // With no directory given, createTempFile uses java.io.tmpdir and adds a random part
            // after the timestamp, so file names do not clash.
            File.createTempFile("photo_${System.currentTimeMillis()}_", ".jpg")
        } catch (e: IOException) {
            throw IllegalStateException("Could not create a file for the photo.", e)
        }

    /**
     * The camera request that writes its picture to [file], shared through the app's file
     * provider (the manifest's [FILE_PROVIDER_AUTHORITY]).
     */
    @JvmStatic
    fun getTakePhotoIntent(file: File, context: Context): Intent {
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths the
        // provider declares.
        val uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file)
        return Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
    }
}
