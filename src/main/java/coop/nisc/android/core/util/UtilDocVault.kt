package coop.nisc.android.core.util

import coop.nisc.android.core.pojo.VaultDocument

/** The document types of the vault's documents, for its filter. */
object UtilDocVault {

    /** The types the documents have, each once, in the order they first appear. */
    @JvmStatic
    fun getDocTypes(vaultDocuments: List<VaultDocument>): List<String> =
        vaultDocuments.mapNotNull { it.documentType?.takeIf { type -> type.isNotEmpty() } }.distinct()

    /** The documents of type [docType]. */
    @JvmStatic
    fun filterVaultDocumentsByDocType(vaultDocuments: List<VaultDocument>, docType: String): List<VaultDocument> =
        vaultDocuments.filter { it.documentType == docType }
}
