/*
 * Keeps the vault's documents as files named by id and date. A download runs as a NiscAsyncTask:
 * it writes the secured answer into a .part file through FileResponseHandler and then renames it
 * into place. An error deletes the .part file, and each task ends by broadcasting its result.
 * Viewing shares the stored file through the FileProvider.
 */
package coop.nisc.android.core.server.service

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.core.content.FileProvider

import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.concurrent.NiscAsyncTask
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.intent.IntentAction
import coop.nisc.android.core.intent.IntentExtra
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.VaultDocument
import coop.nisc.android.core.server.ResponseHandler
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.provider.DocVaultProvider
import coop.nisc.android.core.util.UtilFile
import coop.nisc.android.core.util.UtilIntent
import coop.nisc.android.core.util.UtilPhoto

import java.io.File
import java.io.IOException
import java.io.InputStream

/**
 * Downloads the vault's documents into the app's files (`files/documents`), opens them with the
 * viewer the system offers and deletes them. A download or deletion runs in the background and
 * ends with a broadcast to this app: [IntentAction.ACTION_DOCUMENT_DOWNLOADED] or
 * [IntentAction.ACTION_DOCUMENT_DELETED] with the document (extra "vaultDocument"), or
 * [IntentAction.ACTION_DOCUMENT_DOWNLOAD_ERROR].
 */
object DocumentDownloadService {

    private const val DOCUMENT_DIR = "documents"

    /** Where [vaultDocument] is kept; a document whose date changed is another file. */
    @JvmStatic
    fun getDocumentFile(context: Context, vaultDocument: VaultDocument): File =
        File(File(UtilFile.getInternalFilesDir(context), DOCUMENT_DIR), "${vaultDocument.id}_${vaultDocument.date}")

    /**
     * True only once a download has renamed its .part file into place.
     */
    @JvmStatic
    fun isDocumentDownloaded(context: Context, vaultDocument: VaultDocument): Boolean =
        getDocumentFile(context, vaultDocument).exists()

    @JvmStatic
    fun downloadDocument(context: Context, vaultDocument: VaultDocument) {
        // The application context means the task keeps no reference to a calling Activity.
        val appContext = context.applicationContext
        object : NiscAsyncTask<VaultDocument, Void, VaultDocument>(appContext) {
            /**
             * The task's params are ignored; the document captured from the call is used instead.
             */
            override fun doCheckedInBackgroundThread(context: Context, vararg params: VaultDocument?): VaultDocument {
                val file = getDocumentFile(context, vaultDocument)
                // Creates the documents directory on the first download; its result is not
                // checked.
                file.parentFile?.mkdirs()
                // Written beside the file and then renamed, so a broken download never counts as
                // downloaded.
                val part = File(file.path + ".part")
                val url = injector().getInstance(DocVaultProvider::class.java).getFileUrl(vaultDocument.id)
                // An empty answer throws IOException from the handler, so nothing is renamed.
                injector().getInstance(RestClient::class.java, Secured::class.java).get(url, FileResponseHandler(part))
                // renameTo returns false on failure; that is turned into an IOException, so no
                // document result is returned.
                if (!part.renameTo(file)) throw IOException("The document could not be stored")
                return vaultDocument
            }

            override fun handleError(context: Context, e: Exception) {
                Logger.e(DocumentDownloadService::class.java, "Unable to download document ${vaultDocument.id}", e)
                // Uses the same .part path as the download, so a partial file is removed while a
                // stored copy is left alone.
                UtilFile.delete(File(getDocumentFile(context, vaultDocument).path + ".part"))
                broadcast(context, IntentAction.ACTION_DOCUMENT_DOWNLOAD_ERROR, vaultDocument)
            }

            override fun doAfterOnUiThread(context: Context, result: VaultDocument) {
                broadcast(context, IntentAction.ACTION_DOCUMENT_DOWNLOADED, result)
            }
        }.execute(vaultDocument)
    }

    /** Drops the copy on the device and downloads the document again. */
    @JvmStatic
    fun redownloadDocument(vaultDocument: VaultDocument, context: Context) {
        // Until the new download is renamed into place, isDocumentDownloaded is false for this
        // document.
        UtilFile.delete(getDocumentFile(context, vaultDocument))
        downloadDocument(context, vaultDocument)
    }

    /** Deletes the document at the server and then its copy on the device. */
    @JvmStatic
    fun deleteDocument(context: Context, vaultDocument: VaultDocument) {
        object : NiscAsyncTask<VaultDocument, Void, VaultDocument>(context.applicationContext) {
            override fun doCheckedInBackgroundThread(context: Context, vararg params: VaultDocument?): VaultDocument {
                // The server delete comes first, so if it throws, the copy on the device is kept.
                injector().getInstance(DocVaultProvider::class.java).deleteDocument(vaultDocument.id)
                UtilFile.delete(getDocumentFile(context, vaultDocument))
                return vaultDocument
            }

            override fun handleError(context: Context, e: Exception) {
                Logger.e(DocumentDownloadService::class.java, "Unable to delete document ${vaultDocument.id}", e)
                // A failed delete also uses the download error action, so receivers cannot tell
                // the two failures apart by action.
                broadcast(context, IntentAction.ACTION_DOCUMENT_DOWNLOAD_ERROR, vaultDocument)
            }

            override fun doAfterOnUiThread(context: Context, result: VaultDocument) {
                broadcast(context, IntentAction.ACTION_DOCUMENT_DELETED, result)
            }
        }.execute(vaultDocument)
    }

    /**
     * Opens the downloaded document with the viewer the system offers; throws
     * ActivityNotFoundException when there is none.
     */
    @JvmStatic
    fun viewDocument(vaultDocument: VaultDocument, context: Context) {
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths
        // configured for that authority.
        val uri = FileProvider.getUriForFile(context, UtilPhoto.FILE_PROVIDER_AUTHORITY, getDocumentFile(context, vaultDocument))
        // A null or empty contentType falls back to the name's extension, which is everything
        // after the first dot: report.pdf gives pdf, and a name with no dot is passed whole.
        val type = vaultDocument.contentType?.takeIf { it.isNotEmpty() }
            ?: UtilIntent.getIntentTypeForFileExtension(vaultDocument.name.substringAfter("."))
        // The read grant lets the chosen viewer open the content URI.
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, type)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // Starting an activity from a non-Activity context needs NEW_TASK, or startActivity
        // throws.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    private fun injector() = SmartHubToothpick.getInjector()

    private fun broadcast(context: Context, action: String, vaultDocument: VaultDocument) {
        // setPackage keeps the broadcast inside this app.
        context.sendBroadcast(
            Intent(action).setPackage(context.packageName).putExtra(IntentExtra.VAULT_DOCUMENT, vaultDocument)
        )
    }

    /** Writes the answer's bytes into [file]. */
    private class FileResponseHandler(private val file: File) : ResponseHandler<File> {
        override fun onSuccess(responseStream: InputStream): File {
            // Only the file stream is closed here.
            file.outputStream().use { responseStream.copyTo(it) }
            return file
        }

        /**
         * An empty answer fails the download instead of leaving an empty file.
         */
        override fun onEmptyResponse(): File = throw IOException("The document was empty")
    }
}
