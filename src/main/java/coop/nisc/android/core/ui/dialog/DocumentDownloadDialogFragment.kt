/*
 * Shows a dialog for one vault document passed in through fragment arguments, offering to view,
 * re-download or delete it. Instances must come from newInstance, because onCreateView reads the
 * parcelable back and throws if it is missing. Each action calls a DocumentDownloadService method
 * with the current context. It then reports the click to the parent when that parent is a
 * DocumentVaultFragment, and dismisses the dialog. Re-download also posts a bus event built from
 * DOCUMENT_DOWNLOADING.
 */
package coop.nisc.android.core.ui.dialog

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import coop.nisc.android.core.R
import coop.nisc.android.core.event.generic.GenericBusEvent
import coop.nisc.android.core.pojo.VaultDocument
import coop.nisc.android.core.server.service.DocumentDownloadService
import coop.nisc.android.core.ui.fragment.DocumentVaultFragment
import coop.nisc.android.core.util.UtilIntent

class DocumentDownloadDialogFragment : BaseDialogFragment() {

    companion object {
        val VAULT_DOCUMENT = "vaultDocument"
        val CLICKED_DOCUMENT = "clickedDocument"
        val DOCUMENT_DOWNLOADING = "documentDownloading"

        fun newInstance(vaultDocument: VaultDocument): DocumentDownloadDialogFragment {
            val dialogFragment = DocumentDownloadDialogFragment()
            val args = Bundle()
            args.putParcelable(VAULT_DOCUMENT, vaultDocument)
            dialogFragment.arguments = args
            return dialogFragment
        }
    }

    private lateinit var vaultDocument: VaultDocument
    private lateinit var documentName: TextView
    private lateinit var viewView: TextView
    private lateinit var reDownloadView: TextView
    private lateinit var deleteView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Removes the title bar and applies a minimum-width Holo light dialog theme.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val dialogView = inflater.inflate(R.layout.dialog_document_download, container)
        documentName = dialogView.findViewById(R.id.document_name)
        viewView = dialogView.findViewById(R.id.view)
        reDownloadView = dialogView.findViewById(R.id.re_download)
        deleteView = dialogView.findViewById(R.id.delete)

        // Runs before setupInitialState, which reads vaultDocument; with null arguments the
        // lateinit field stays unset and that read throws.
        arguments?.let { bundle ->
            vaultDocument = bundle.getParcelable(VAULT_DOCUMENT)!!
        }

        setupListeners()
        setupInitialState()

        return dialogView
    }

    private fun canViewFile(vaultDocument: VaultDocument, context: Context): Boolean {
        val intent = Intent()
        // The extension is everything after the first dot: "statement.pdf" gives "pdf",
        // "bill.2.pdf" gives "2.pdf", and a name with no dot passes the whole name.
        val mimeType = UtilIntent.getIntentTypeForFileExtension(vaultDocument.name.substringAfter("."))
        intent.type = mimeType

        // A typed intent with no action is resolved against installed apps; the wildcard type
        // counts as viewable even when nothing resolves.
        return (intent.resolveActivity(context.packageManager) != null) || (mimeType == "*/*") // means generic type for all
    }

    private fun setupInitialState() {
        documentName.text = vaultDocument.name
    }

    private fun setupListeners() {
        viewView.setOnClickListener {
            // Does nothing if the fragment has no context; otherwise the dialog is dismissed
            // whichever branch runs, and the click is tracked only when viewDocument returns
            // without throwing.
            context?.let {
                if (canViewFile(vaultDocument, it)) {
                    try {
                        DocumentDownloadService.viewDocument(vaultDocument, it)
                        parentTrackingFragment?.trackButtonClickWithPageData("View Document")
                    } catch (e: ActivityNotFoundException) {
                        showNoApplicationMessage()
                    }
                } else {
                    showNoApplicationMessage()
                }
                dismiss()
            }
        }

        reDownloadView.setOnClickListener {
            context?.let {
                DocumentDownloadService.redownloadDocument(vaultDocument, it)
                parentTrackingFragment?.trackButtonClickWithPageData("Re-Download Document")
                // Lets bus listeners know a download was started, passing the companion key to
                // GenericBusEvent.
                bus.post(GenericBusEvent(DOCUMENT_DOWNLOADING))
                dismiss()
            }
        }

        deleteView.setOnClickListener {
            context?.let {
                // Unlike the other service calls, this one takes the context first.
                DocumentDownloadService.deleteDocument(it, vaultDocument)
                parentTrackingFragment?.trackButtonClickWithPageData("Delete Document")
                dismiss()
            }
        }
    }

    private fun showNoApplicationMessage() {
        showMessageView(
            getString(R.string.generic_dialog_title_error),
            getString(R.string.doc_vault_download_no_application),
            false,
            DocumentDownloadDialogFragment::class.java.simpleName
        )
    }

    override fun getPageName(): Nothing? = null

    /**
     * Null when there is no parent or it is another type, so the tracking calls above are skipped.
     */
    private val parentTrackingFragment get() = parentFragment as? DocumentVaultFragment
}
