/*
 * Builds the list of document vaults from the utility's settings and the accounts stored in
 * AccountRepository, then starts SelectDocumentTypeActivity for the entry tapped. Accounts are
 * read off the main thread inside the view's lifecycle scope, so the list adapter is set only once
 * they arrive, and the coroutine is cancelled if the view goes first. documentTypes and the
 * adapter hold the same list, which keeps click positions in step with the entries.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView

import androidx.lifecycle.lifecycleScope

import coop.nisc.android.core.R
import coop.nisc.android.core.database.repository.AccountRepository
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.intent.IntentExtra
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.utility.ConfigurationManager
import coop.nisc.android.core.ui.activity.SelectDocumentTypeActivity
import coop.nisc.android.core.util.UtilAnalytics

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The document types the utility offers: each account's own documents (when
 * showCustomerDocuments) and the utility's documents (when showCompanyDocuments), under the
 * titles the utility gives them. A tap opens that vault.
 */
class SelectDocumentTypeFragment : BaseListFragment() {

    /**
     * ArrayAdapter shows each item's toString, so the label is what each row reads; a null account
     * marks the utility's own documents.
     */
    private class DocumentType(val label: String, val account: Account?) {
        override fun toString() = label
    }

    private var documentTypes: List<DocumentType> = emptyList()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadDocumentTypes()
    }

    private fun loadDocumentTypes() {
        val settings = SmartHubToothpick.getInjector().getInstance(ConfigurationManager::class.java).coopConfiguration.settings
        viewLifecycleOwner.lifecycleScope.launch {
            val accounts = withContext(Dispatchers.IO) {
                SmartHubToothpick.getInjector().getInstance(AccountRepository::class.java).getAccounts(null)
            }
            val types = ArrayList<DocumentType>()
            if (settings.showCustomerDocuments) {
                val title = settings.customerDocumentsTitle.takeIf { !it.isNullOrEmpty() }
                    ?: getString(R.string.doc_vault_customer_documents)
                // Adds one entry per account, each naming the title and that account's number; two
                // accounts with both settings on give three rows, with the utility's entry last.
                accounts.forEach {
                    types.add(DocumentType(getString(R.string.doc_vault_account_documents, title, it.summary.id.acctNbr.toString()), it))
                }
            }
            if (settings.showCompanyDocuments) {
                val title = settings.companyDocumentsTitle.takeIf { !it.isNullOrEmpty() }
                    ?: getString(R.string.doc_vault_company_documents)
                types.add(DocumentType(title, null))
            }
            documentTypes = types
            listAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, types)
        }
    }

    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        // A tap can only come after the adapter is set, and by then documentTypes already holds
        // the same list, so the position indexes it directly.
        val type = documentTypes[position]
        val intent = Intent(requireContext(), SelectDocumentTypeActivity::class.java)
        // Per-account entries pass the account; the utility's entry passes COMPANY_DOCUMENTS as
        // true instead.
        if (type.account != null) {
            intent.putExtra(IntentExtra.SELECTED_ACCOUNT, type.account)
        } else {
            intent.putExtra(SelectDocumentTypeActivity.COMPANY_DOCUMENTS, true)
        }
        startActivity(intent)
    }

    override fun getPageName(): String = UtilAnalytics.buildPageView("documentVault", "selectDocumentType")
}
