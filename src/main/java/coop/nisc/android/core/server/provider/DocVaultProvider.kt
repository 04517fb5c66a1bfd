/*
 * Interface for the document vault. It lists the company's documents and one account's documents,
 * fetches a document's thumbnail, builds a document's file URL from its id, and deletes a document
 * by id. getFileUrl alone declares no DataProviderException.
 */
package coop.nisc.android.core.server.provider

import android.graphics.Bitmap
import coop.nisc.android.core.pojo.VaultDocument
import coop.nisc.android.core.server.response.DataProviderException

/** Server calls for the document vault. */
interface DocVaultProvider {
    @Throws(DataProviderException::class)
    fun getCompanyDocuments(): ArrayList<VaultDocument>

    @Throws(DataProviderException::class)
    fun getAccountDocuments(customerNumber: String, accountNumber: String): ArrayList<VaultDocument>

    @Throws(DataProviderException::class)
    fun getThumbNail(vaultDocument: VaultDocument): Bitmap

    fun getFileUrl(documentId: String): String

    @Throws(DataProviderException::class)
    fun deleteDocument(documentId: String)
}
