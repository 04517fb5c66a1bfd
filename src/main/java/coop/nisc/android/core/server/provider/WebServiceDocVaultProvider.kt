/*
 * Fetches document-vault listings, thumbnails and file links from the server and deletes
 * documents, using the secured RestClient and base URLs from urlProvider. Both list calls share
 * one parser-backed handler that turns the reply into VaultDocument lists. Thumbnails are first
 * looked for in an app-internal images folder, where each file is named from the document id and
 * date, and are requested over the network only when no cached image decodes.
 */
package coop.nisc.android.core.server.provider

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.google.gson.reflect.TypeToken

import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.VaultDocument
import coop.nisc.android.core.server.QueryParameters
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.util.UtilFile
import coop.nisc.android.core.util.appendPathParams

import java.io.File

import javax.inject.Inject
import javax.inject.Provider

class WebServiceDocVaultProvider @Inject constructor(
    val context: Context,
    val urlProvider: UrlProvider,
    @Secured private val restClientProvider: Provider<RestClient>,
    private val parser: Parser) : DocVaultProvider {

    val BASE_DOC_VAULT_URL = "/secured/vault"
    val IMAGE_DIR = "/images"

    /**
     * Built once per provider and shared by both list requests; the null third argument is passed
     * straight to SimpleResponseHandler.
     */
    val docVaultHandler: SimpleResponseHandler<ArrayList<VaultDocument>> =
        SimpleResponseHandler(object : TypeToken<ArrayList<VaultDocument>>() {}, parser, null)

    @Throws(DataProviderException::class)
    override fun getCompanyDocuments(): ArrayList<VaultDocument> {
        // Resolves to the service base followed by "/secured/vault/global/documents", with no
        // query parameters.
        val url = "${urlProvider.get()}$BASE_DOC_VAULT_URL${"/global/documents"}"

        return restClientProvider.get().get(url, docVaultHandler)
    }

    @Throws(DataProviderException::class)
    override fun getAccountDocuments(customerNumber: String, accountNumber: String): ArrayList<VaultDocument> {
        val url = "${urlProvider.get()}$BASE_DOC_VAULT_URL${"/customer/documents"}"

        // The 2 matches the two parameters added below.
        val queryParams = QueryParameters.Builder(2)
                .add("customerNumber", customerNumber)
                .add("accountNumber", accountNumber)
                .build()

        return restClientProvider.get().get(url, queryParams, docVaultHandler)
    }

    @Throws(DataProviderException::class)
    override fun getThumbNail(vaultDocument: VaultDocument): Bitmap {
        var file = getThumbnailFile(vaultDocument)

        // A cached thumbnail is reused only if it belongs to the current document date and still decodes
        if (file.exists()) {
            if (file.absolutePath.contains(vaultDocument.date.toString())) {
                // A file that exists but no longer decodes to a bitmap is deleted, not returned,
                // so the code falls through to a fresh download.
                val cachedImage = BitmapFactory.decodeFile(file.absolutePath)
                if (cachedImage != null)
                    return cachedImage
                else
                    UtilFile.delete(file)
            } else {
                UtilFile.delete(file)
            }
        }

        // Thumbnails build on getNonService rather than get, with the document id appended as a
        // path parameter.
        val url = appendPathParams("${urlProvider.getNonService()}$BASE_DOC_VAULT_URL/thumbnail/", listOf(vaultDocument.id))

        // The cache file is handed to ThumbNailResponseHandler, which yields the returned Bitmap.
        return restClientProvider.get().get(url, ThumbNailResponseHandler(file))
    }

    override fun getFileUrl(documentId: String): String {
        // Builds a string without making a request: for id "42" it gives the non-service base plus
        // "/secured/vault/file/42".
        return "${urlProvider.getNonService()}$BASE_DOC_VAULT_URL/file/$documentId"
    }

    /** Deletes one of the member's account documents at the server. */
    @Throws(DataProviderException::class)
    override fun deleteDocument(documentId: String) {
        val url = appendPathParams("${urlProvider.get()}$BASE_DOC_VAULT_URL/customer/documents", listOf(documentId))

        restClientProvider.get().delete<Any?>(url, body = null, responseHandler = null)
    }

    fun getThumbnailFile(vaultDocument: VaultDocument): File {
        var folder = File("${UtilFile.getInternalFilesDir(context)}$IMAGE_DIR")
        if (!folder.exists()) {
            folder.mkdirs()
        }

        // With id "7" and a date printing as D, this gives "<internal files dir>/images/7_D", so a
        // new date for the same document gives a new file name.
        return File("$folder/${vaultDocument.id}_${vaultDocument.date}")
    }
}
