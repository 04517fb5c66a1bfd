/*
 * One screen class serves both steps of Documents, and it picks its pane from how it was started.
 */
package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.intent.IntentExtra
import coop.nisc.android.core.ui.fragment.DocumentVaultFragment
import coop.nisc.android.core.ui.fragment.SelectDocumentTypeFragment

/**
 * The drawer's Documents: the member picks the utility's documents or an account's
 * ([SelectDocumentTypeFragment]); the screen then opens again on that vault
 * ([DocumentVaultFragment]), with the account as "selectedAccount" or with [COMPANY_DOCUMENTS].
 */
class SelectDocumentTypeActivity : BaseSinglePaneActivity(R.string.documents_title) {

    /**
     * An account extra or the company flag set makes this the vault step; a start with neither, a
     * missing flag included because it reads as false, shows the picker.
     */
    override fun onCreatePane(): Fragment =
        if (intent.hasExtra(IntentExtra.SELECTED_ACCOUNT) || intent.getBooleanExtra(COMPANY_DOCUMENTS, false)) {
            DocumentVaultFragment()
        } else {
            SelectDocumentTypeFragment()
        }

    companion object {
        const val COMPANY_DOCUMENTS = "companyDocuments"
    }
}
