/*
 * Shows the vault documents of either the company or the account passed in the host activity's
 * intent, and opens or downloads a document when a row's click arrives on the event bus. The view
 * model's loadable resource fills vaultDocuments, rebuilds the list and refreshes the options
 * menu, whose filter popup narrows filteredVaultDocuments, the list the adapter shows. A click
 * blocks further clicks, may ask for storage permission on older Android, then either shows the
 * download dialog or starts the download service, whose broadcasts clear the loading state and
 * unblock clicks. The selected document, the filtered list and the loading flag are kept in the
 * saved state bundle across recreation.
 */
package coop.nisc.android.core.ui.fragment

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration

import com.squareup.otto.Subscribe

import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.FragmentCompanyDocumentListBinding
import coop.nisc.android.core.event.docvault.VaultDocumentEvent
import coop.nisc.android.core.event.generic.GenericBusEvent
import coop.nisc.android.core.extensions.activity.compatRegisterReceiver
import coop.nisc.android.core.intent.IntentAction
import coop.nisc.android.core.pojo.VaultDocument
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.server.service.DocumentDownloadService
import coop.nisc.android.core.ui.adapter.DocVaultAdapter
import coop.nisc.android.core.ui.dialog.DocumentDownloadDialogFragment
import coop.nisc.android.core.util.FragmentTags
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.util.UtilDocVault
import coop.nisc.android.core.util.setupToHandleBottomPaddingInsets
import coop.nisc.android.core.util.UtilPermission
import coop.nisc.android.core.util.UtilString
import coop.nisc.android.core.viewmodel.DocVaultViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver

class DocumentVaultFragment : BaseFragment() {

    // views
    private var _binding: FragmentCompanyDocumentListBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; any access outside that window throws.
     */
    private val binding get() = _binding!!
    private var adapter: DocVaultAdapter? = null

    // data
    private lateinit var docVaultViewModel: DocVaultViewModel
    /**
     * Non-null switches the screen to account documents: companyDocuments becomes false in
     * onCreate.
     */
    private var selectedAccount: Account? = null
    private var selectedVaultDocument: VaultDocument? = null
    private val FILTERED_VAULT_DOCUMENTS = "filteredVaultDocuments"
    private val DOCUMENT_LOADING = "documentLoading"
    /**
     * Full list from the view model; the filter menu reads its document types and filters from it.
     */
    private var vaultDocuments = ArrayList<VaultDocument>()
    /**
     * The same instance is handed to the adapter, so it is only changed in place (clear, addAll,
     * remove) and then followed by a notify or a rebind.
     */
    private var filteredVaultDocuments = ArrayList<VaultDocument>()
    /**
     * Set false as a click is accepted and true again once the dialog is shown, a download
     * broadcast arrives or permission is denied, so only one document is handled at a time.
     */
    private var listenerEnabled = true
    private var companyDocuments: Boolean = true
    /**
     * Keeps the loading view up while a download runs, even when the document list reloads
     * meanwhile.
     */
    private var documentLoading = false

    /**
     * When permission is granted, the click goes on with the document saved in
     * selectedVaultDocument; when refused, clicks are unblocked and nothing opens.
     */
    private val readExternalStorageRequestLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
                if (isGranted) {
                    selectedVaultDocument?.let { openDocument(it) }
                } else {
                    listenerEnabled = true
                }
            }

    // download receiver
    private val documentDownloadedReceiver = object : BroadcastReceiver() {
        // Registered in onCreate and unregistered in onDestroy, so it spans the whole fragment
        // lifetime and not just the view's.
        override fun onReceive(context: Context, intent: Intent) {
            removeLoadingView()
            documentLoading = false
            listenerEnabled = true

            // Any of the registered actions, including cancel, first clears the loading
            // state and re-enables clicks. Only success, error and deletion get further handling.
            if (intent.action == "coop.nisc.android.core.intent.action. ACTION_DOCUMENT_DOWNLOADED") {
                // The document in the broadcast extra is shown in the dialog; with no extra,
                // nothing more happens.
                intent.getParcelableExtra<VaultDocument>("vaultDocument")?.let { showDownloadDialog(it) }
            } else if (intent.action == "coop.nisc.android.core.intent.action. ACTION_DOCUMENT_DOWNLOAD_ERROR") {
                showMessageView(getString(R.string.generic_dialog_title_error),
                    getString(R.string.doc_vault_vault_documents_error), false, "DocumentVaultFragment")
            } else if (intent.action == IntentAction.ACTION_DOCUMENT_DELETED) {
                // The deleted document in the extra is removed from both lists.
                intent.getParcelableExtra<VaultDocument>("vaultDocument")?.let { removeDocument(it) }
            }
        }
    }

    //======== Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read from the host activity's intent, not from the fragment arguments.
        selectedAccount = activity?.intent?.getParcelableExtra("selectedAccount")

        if (selectedAccount != null) {
            companyDocuments = false
        }

        // These four actions are the ones handled or cleared in onReceive; the cancel action only
        // gets the common reset.
        val intentFilter = IntentFilter()
        intentFilter.addAction("coop.nisc.android.core.intent.action. ACTION_DOCUMENT_DOWNLOADED")
        intentFilter.addAction("coop.nisc.android.core.intent.action. ACTION_DOCUMENT_DOWNLOAD_ERROR")
        intentFilter.addAction("coop.nisc.android.core.intent.action. ACTION_DOCUMENT_DOWNLOAD_CANCEL")
        intentFilter.addAction(IntentAction.ACTION_DOCUMENT_DELETED)

        activity?.let { activityContext ->
            activityContext.compatRegisterReceiver(documentDownloadedReceiver, intentFilter)
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentCompanyDocumentListBinding.inflate(inflater, container, false)

        // Restores state before setupObservers, so the first bindList already sees the restored
        // filter and loading flag.
        if (savedInstanceState != null) {
            selectedVaultDocument = savedInstanceState.getParcelable("vaultDocument")
            // A missing list falls back to an empty one, which bindList later refills with every
            // document.
            filteredVaultDocuments = if (savedInstanceState.getParcelableArrayList<VaultDocument>(FILTERED_VAULT_DOCUMENTS) != null) {
                savedInstanceState.getParcelableArrayList(FILTERED_VAULT_DOCUMENTS)!!
            } else {
                ArrayList()
            }
            documentLoading = savedInstanceState.getBoolean(DOCUMENT_LOADING)
        }

        // Runs on each view creation because every new binding holds new views.
        handleBottomInsets()
        // Observers are tied to viewLifecycleOwner, so each new view gets its own and they stop
        // when the view is destroyed.
        setupObservers()

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the views; the receiver and the bus events may still arrive after this.
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        activity?.unregisterReceiver(documentDownloadedReceiver)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("vaultDocument", selectedVaultDocument)
        outState.putParcelableArrayList(FILTERED_VAULT_DOCUMENTS, filteredVaultDocuments)
        outState.putBoolean(DOCUMENT_LOADING, documentLoading)
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.doc_vault_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    @Deprecated("Deprecated in Java")
    override fun onPrepareOptionsMenu(menu: Menu) {
        // Find the filter on options menu and check for multiple document types.
        // if more than one, we enable filters
        val menuItem = menu.findItem(R.id.options_menu_filter)
        menuItem?.actionView?.findViewById<ImageView>(R.id.filter_image)?.let { filterImage ->
            val docTypeNames = UtilDocVault.getDocTypes(vaultDocuments)
            // The filter is offered only for two or more types; for example, types A and B give a
            // popup of the all-documents entry, A and B, while one type hides the icon.
            if (docTypeNames.size > 1) {
                filterImage.setOnClickListener {
                    context?.let { nonNullcontext ->
                        val popup = PopupMenu(nonNullcontext, filterImage)
                        popup.menu.add(getString(R.string.doc_vault_all_documents))
                        for (docTypeName in docTypeNames) {
                            popup.menu.add(docTypeName)
                        }
                        // Popup items go through onOptionsItemSelected, which matches them by
                        // title text only.
                        popup.setOnMenuItemClickListener { menuItem -> onOptionsItemSelected(menuItem) }
                        popup.show()
                    }
                }
            } else {
                filterImage.visibility = View.GONE
            }
        }
        super.onPrepareOptionsMenu(menu)
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Check if All Documents was selected or a specific document type was selected.
        val updatedDocs = if (item.toString() == getString(R.string.doc_vault_all_documents))
            vaultDocuments
        else
            UtilDocVault.filterVaultDocumentsByDocType(vaultDocuments, item.toString())

        // update and inform the adapter of the changed docs
        filteredVaultDocuments.clear()
        filteredVaultDocuments.addAll(updatedDocs)
        adapter?.notifyDataSetChanged()
        // The filter is already applied above; the return value is the base class's answer.
        return super.onOptionsItemSelected(item)
    }

    // ======== Event Handlers
    @Subscribe
    fun documentClicked(event: VaultDocumentEvent) {
        // Clicks that arrive while one is being handled are dropped, not queued.
        if (listenerEnabled) {
            listenerEnabled = false
            selectedVaultDocument = event.vaultDocument

            // if running below android 10, then we must ask for READ_EXTERNAL_STORAGE permission
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if ((UtilPermission.hasPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE))) {
                    openDocument(event.vaultDocument)
                } else {
                    readExternalStorageRequestLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
                }
            } else {
                // if running in android 10+, no permission requested for handling this
                openDocument(event.vaultDocument)
            }
        }
    }

    /**
     * Already downloaded documents open at once and unblock clicks; otherwise clicks stay blocked
     * until the download service sends a broadcast.
     */
    fun openDocument(vaultDocument: VaultDocument) {
        // if the documents is downloaded, open the dialog
        if (DocumentDownloadService.isDocumentDownloaded(requireContext(), vaultDocument)) {
            showDownloadDialog(vaultDocument)
            listenerEnabled = true
        } else {
            // Begin download and show loading view
            DocumentDownloadService.downloadDocument(requireContext(), vaultDocument)
            showLoadingView()
            documentLoading = true
        }
    }

    @Subscribe
    fun documentDownloading(event: GenericBusEvent) {
        // Other GenericBusEvent tasks are ignored.
        if (event.task == DocumentDownloadDialogFragment.DOCUMENT_DOWNLOADING) {
            documentLoading = true
            showLoadingView()
        }
    }

    //======== Helper Methods
    private fun showDownloadDialog(vaultDocument: VaultDocument) {
        showDialogFragment(DocumentDownloadDialogFragment.newInstance(vaultDocument), FragmentTags.DOCUMENT_DOWNLOAD_DIALOG)
    }

    /** A deleted document leaves the list; the last one leaves the empty message. */
    private fun removeDocument(vaultDocument: VaultDocument) {
        // Removal uses VaultDocument equality and is a no-op if the document is absent.
        vaultDocuments.remove(vaultDocument)
        filteredVaultDocuments.remove(vaultDocument)
        // An empty full list goes through bindList to show the empty message; otherwise the
        // adapter is only notified.
        if (vaultDocuments.isEmpty()) bindList() else adapter?.notifyDataSetChanged()
    }

    private fun handleBottomInsets() {
        binding.companyDocumentList.setupToHandleBottomPaddingInsets()
        binding.noDocumentsContainer.setupToHandleBottomPaddingInsets()
    }

    private fun setupObservers() {
        // Scoped to this fragment, so the same view model, and its data, is reused across view
        // recreation.
        docVaultViewModel = ViewModelProvider(this)[DocVaultViewModel::class.java]
       val resourceObserver = LoadableResourceObserver(
            { docs: ArrayList<VaultDocument>? ->
                if (!documentLoading) removeLoadingView()
                // A null result is treated like an empty list, which leads to the empty message.
                vaultDocuments = docs ?: ArrayList()
                //Invalidate the menu because its options depend on vault document data
                activity?.invalidateOptionsMenu()
                bindList()
            },
            { _: Throwable ->
                removeLoadingView()
                showMessageView(getString(R.string.generic_dialog_title_error), getString(R.string.doc_vault_vault_documents_error), true, "DocumentVaultFragment")
            },
            {
                // Shown while the resource is loading, before success or error.
                showLoadingView()
            }
        )

        // Get the list of company/customer documents
        val custId: String?
        val acctNbr: String?
        if (!companyDocuments) {
            // Missing ids become empty strings; if either is empty no request is observed, so the
            // list is never bound.
            custId = selectedAccount?.summary?.id?.custNbr?.toString() ?: ""
            acctNbr = selectedAccount?.summary?.id?.acctNbr?.toString() ?: ""
            if (!UtilString.isNullOrEmpty(custId) && !UtilString.isNullOrEmpty(acctNbr)) {
                docVaultViewModel.getAccountDocuments(custId, acctNbr, false).observe(viewLifecycleOwner, resourceObserver)
            }
        } else {
            docVaultViewModel.getCompanyDocuments(false).observe(viewLifecycleOwner, resourceObserver)
        }
    }

    private fun bindList() {
        context?.let { nonNullContext ->
            if (vaultDocuments.isNullOrEmpty()) {
                binding.documentListContainer.visibility = View.GONE
                binding.noDocumentsContainer.visibility = View.VISIBLE

            } else {
                binding.noDocumentsContainer.visibility = View.GONE
                // Fills the filtered list only when it is empty, so a restored or chosen filter
                // survives a reload.
                if (filteredVaultDocuments.isEmpty()) filteredVaultDocuments.addAll(vaultDocuments)

                // A new adapter is built on every bind over the same filteredVaultDocuments
                // instance; row clicks are posted to the bus.
                adapter = DocVaultAdapter(filteredVaultDocuments, companyDocuments, bus)
                binding.companyDocumentList.itemAnimator = DefaultItemAnimator()
                val decoration = DividerItemDecoration(nonNullContext, DividerItemDecoration.HORIZONTAL)
                binding.companyDocumentList.addItemDecoration(decoration)
                binding.companyDocumentList.adapter = adapter
                binding.documentListContainer.visibility = View.VISIBLE
            }
        }
    }

    override fun getPageName(): String {
        // Uses the same intent extra as onCreate: no account means the company page.
        val isCompany = activity?.intent?.getParcelableExtra<Account?>("selectedAccount") == null
        return UtilAnalytics.buildPageView("documentVault", if (isCompany) "companyDocuments" else "customerDocuments")
    }
}
