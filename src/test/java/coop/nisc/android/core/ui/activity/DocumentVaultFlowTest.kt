/*
 * Covers the Documents screens reached from the drawer, with MEMBER's session started in @Before.
 * openDocuments opens the type chooser, pick taps a labelled entry and starts the vault screen it
 * launches, and tap opens a listed document, waits for its download dialog and returns the
 * VaultDocument held in that dialog's arguments. The checks compare the listed names and dates
 * with the account and utility documents in the rule's server state. They also read the downloaded
 * file through DocumentDownloadService and inspect the viewer intent. dialog finds the download
 * dialog by its tag or among child fragments.
 */
package coop.nisc.android.core.ui.activity

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.ListView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.VaultDocument
import coop.nisc.android.core.server.StandInRule
import coop.nisc.android.core.server.service.DocumentDownloadService
import coop.nisc.android.core.util.FragmentTags
import coop.nisc.android.core.util.UtilDate
import coop.nisc.android.core.util.UtilNavigationDrawer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The drawer's Documents: an account's or the utility's documents, downloaded, viewed and deleted. */
@RunWith(RobolectricTestRunner::class)
class DocumentVaultFlowTest {

    @get:Rule
    val standIn = StandInRule()

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun signIn() {
        standIn.startSession(MEMBER, PASSWORD)
    }

    @Test
    fun anAccountsDocumentsAndTheUtilitysListWithNamesAndDates() {
        val types = openDocuments()
        // The label must equal the chooser item's toString exactly, middle dot included.
        val vault = pick(types, "My documents · Account 100234")

        val welcome = standIn.server.state().account(100234).getAsJsonArray("documents")[0].asJsonObject
        Screens.waitUntil("the account's documents list") { shows(vault, "Welcome letter") }
        // The expected date is formatted from the stored long value with the app's own UtilDate
        // formatter, so it matches the shown text exactly.
        assertTrue(shows(vault, UtilDate.getDateTimeFormatInstance().format(welcome["date"].asLong)))
        // Every bill of the account is listed as well, as "Bill " followed by its billDate.
        standIn.server.state().account(100234).getAsJsonArray("bills").forEach {
            assertTrue(shows(vault, "Bill " + it.asJsonObject["billDate"].asString))
        }

        val utility = pick(types, "Utility documents")
        Screens.waitUntil("the utility's documents list") { shows(utility, "Rate Schedule") }
        assertTrue(shows(utility, "Annual Report"))
        // The utility's list must not contain the account's document.
        assertTrue(!shows(utility, "Welcome letter"))
    }

    @Test
    fun aDownloadedDocumentHasTheStandInsBytesAndOpensInAViewer() {
        val vault = pick(openDocuments(), "My documents · Account 100234")
        val document = tap(vault, "Welcome letter")

        val file = DocumentDownloadService.getDocumentFile(app, document)
        // ISO-8859-1 maps each byte to one char, so the binary PDF becomes a string without loss
        // and its text markers can be searched.
        val text = String(file.readBytes(), Charsets.ISO_8859_1)
        assertTrue(text.startsWith("%PDF") && text.contains("(Welcome letter)") && text.contains("(Welcome to Kenergy)"))

        dialog(vault).dialog!!.findViewById<View>(R.id.view).performClick()
        val viewer = Screens.nextStarted(vault)!!
        assertEquals(Intent.ACTION_VIEW, viewer.action)
        assertEquals("application/pdf", viewer.type)
        // The viewer receives a content URI, not a file path.
        assertEquals("content", viewer.data!!.scheme)
    }

    @Test
    fun aDeletedDocumentLeavesTheListAndTheStandIn() {
        val vault = pick(openDocuments(), "My documents · Account 100234")
        tap(vault, "Welcome letter")

        dialog(vault).dialog!!.findViewById<View>(R.id.delete).performClick()

        Screens.waitUntil("the document leaves the list") { !shows(vault, "Welcome letter") }
        // A partial match on "Bill " shows that the rest of the list remains.
        assertTrue(shows(vault, "Bill ", partly = true))
        // The account's documents array on the server is empty afterwards.
        assertEquals(0, standIn.server.state().account(100234).getAsJsonArray("documents").size())
    }

    @Test
    fun anAccountWithoutDocumentsShowsTheEmptyMessage() {
        val vault = pick(openDocuments(), "My documents · Account 300871")

        Screens.waitUntil("the empty message shows") { shows(vault, app.getString(R.string.doc_vault_no_documents)) }
    }

    @Test
    fun aUtilityDocumentCannotBeDeletedAndStays() {
        val vault = pick(openDocuments(), "Utility documents")
        tap(vault, "Rate Schedule")

        dialog(vault).dialog!!.findViewById<View>(R.id.delete).performClick()

        // Deleting a utility document brings up the vault error dialog, and the document stays
        // listed.
        Screens.waitUntil("the error shows") { Screens.dialogShows(vault, app.getString(R.string.doc_vault_vault_documents_error)) }
        assertTrue(shows(vault, "Rate Schedule"))
    }

    /** Home, then the drawer's Documents item: the screen to choose the documents. */
    private fun openDocuments(): Activity = Screens.openFromDrawer(UtilNavigationDrawer.DOCUMENTS, SelectDocumentTypeActivity::class.java)

    /** Taps the choice reading [label] and opens the vault it starts. */
    private fun pick(types: Activity, label: String): Activity {
        val list = types.findViewById<ListView>(android.R.id.list)
        Screens.waitUntil("the document types list") { (list.adapter?.count ?: 0) > 0 }
        // first throws if no item's toString equals the label, which fails the test.
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == label }
        list.performItemClick(list, position, 0L)
        return Screens.start(Screens.nextStarted(types)!!)
    }

    /** Taps the document named [name] and waits for its download and the dialog it opens. */
    private fun tap(vault: Activity, name: String): VaultDocument {
        Screens.waitUntil("$name is listed") { shows(vault, name) }
        var card: View = Screens.textViews(vault.window.decorView, name).single()
        // Climbs from the name's text to the enclosing card whose id is root, which is the view
        // that gets clicked.
        while (card.id != R.id.root) card = card.parent as View
        card.performClick()
        Screens.waitUntil("the download's dialog shows") { dialog(vault).dialog?.isShowing == true }
        // The document is read from the dialog's arguments under the key vaultDocument.
        return dialog(vault).requireArguments().getParcelable("vaultDocument")!!
    }

    /**
     * Prefers the fragment tagged DOCUMENT_DOWNLOAD_DIALOG, then the first DialogFragment among
     * the fragments' children. Failing both, it returns a new unattached DialogFragment whose
     * dialog is null, so the callers' waits keep polling instead of throwing.
     */
    private fun dialog(vault: Activity): DialogFragment =
        (vault as FragmentActivity).supportFragmentManager.findFragmentByTag(FragmentTags.DOCUMENT_DOWNLOAD_DIALOG) as? DialogFragment
            ?: vault.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<DialogFragment>().firstOrNull()
            ?: DialogFragment()

    private fun shows(activity: Activity, text: String, partly: Boolean = false): Boolean =
        Screens.textViews(activity.window.decorView, text, partly).isNotEmpty()

    private companion object {
        const val MEMBER = "jordan.miller@example.com"
        const val PASSWORD = "Kenergy#2024"
    }
}
