package coop.nisc.android.core.event.docvault

import coop.nisc.android.core.pojo.VaultDocument

/** Posted on the bus when the member taps a document of the vault. */
class VaultDocumentEvent(val vaultDocument: VaultDocument)
