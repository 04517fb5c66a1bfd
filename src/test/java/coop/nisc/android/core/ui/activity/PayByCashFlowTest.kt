/*
 * Drives the pay-by-cash screen through the app's real views against the server that StandInRule
 * runs, with a member signed in before each test. Each test opens the screen from the drawer, acts
 * on it the way a user would, and polls with Screens.waitUntil until the view shows what is
 * expected. The store list is read by binding each adapter position into a new holder, so it can
 * be checked before the RecyclerView lays anything out. One test follows the barcode and the about
 * page; another checks that a place the server rejects leaves the list empty behind an error
 * dialog.
 */
package coop.nisc.android.core.ui.activity

import android.app.Activity
import android.app.Application
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.server.StandInRule
import coop.nisc.android.core.ui.adapter.StoreAdapter
import coop.nisc.android.core.ui.widget.FloatingEditText
import coop.nisc.android.core.ui.widget.FloatingSpinner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

/**
 * Pay by cash from the drawer: the stores within the chosen radius of a searched place, nearest
 * first; the member's barcode; the about page; a place the stand-in does not know.
 */
@RunWith(RobolectricTestRunner::class)
class PayByCashFlowTest {

    /**
     * JUnit applies this rule around every test, and startSession and the server state the other
     * files read both come from it.
     */
    @get:Rule
    val standIn = StandInRule()

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun signIn() {
        // Runs before each test, so every screen opened below belongs to a signed-in member.
        standIn.startSession(MEMBER, PASSWORD)
    }

    @Test
    fun aSearchListsTheStoresWithinTheRadiusNearestFirstAndAWiderRadiusListsMore() {
        val payByCash = openPayByCash()
        search(payByCash, "Owensboro, KY")
        // The search answers asynchronously, so the test polls until three stores are listed and
        // only then compares names; the list's order is what shows nearest first.
        Screens.waitUntil("the stores within 5 miles show") { storeNames(payByCash).size == 3 }
        assertEquals(listOf("Downtown Dollar Mart", "Parrish Avenue Pharmacy", "Corner Grocery"), storeNames(payByCash))

        // Picks position 3 of the radius spinner, which the wait message calls 25 miles; the list
        // must grow to five with the first three still in front.
        payByCash.findViewById<FloatingSpinner>(R.id.search_radius_spinner).spinner.setSelection(3)
        Screens.waitUntil("the stores within 25 miles show") { storeNames(payByCash).size == 5 }
        assertEquals(listOf("Downtown Dollar Mart", "Parrish Avenue Pharmacy", "Corner Grocery", "Philpot General Store",
            "Hawesville Market"), storeNames(payByCash))
    }

    @Test
    fun theBarcodeOpensAndTheAboutPageShows() {
        val payByCash = openPayByCash()
        payByCash.findViewById<View>(R.id.barcode_button).performClick()
        Screens.waitUntil("the barcodes show") {
            // Matches the account digits anywhere inside a text, because the barcode text carries
            // more digits around them.
            Screens.textViews(payByCash.window.decorView, "0000100234", partly = true).isNotEmpty()
        }
        // single() fails the test if the digits appear in more than one view.
        val digits = Screens.textViews(payByCash.window.decorView, "0000100234", partly = true).single()
        assertTrue(digits.text.startsWith("95005001"))
        // Looks for the image in the digits' parent, so the digits and their image must sit in the
        // same row layout.
        val row = digits.parent as View
        // A missing drawable counts as width 0, so the check passes only once an image with real
        // size is set.
        assertTrue((row.findViewById<ImageView>(R.id.barcode_image).drawable?.intrinsicWidth ?: 0) > 0)

        // Calling onOptionsItemSelected with a RoboMenuItem fires the menu action without
        // inflating or opening the menu.
        payByCash.onOptionsItemSelected(RoboMenuItem(R.id.pay_by_cash_info))
        val about = Screens.start(Screens.startedFrom(payByCash, PayByCashAboutActivity::class.java))
        val webView = about.findViewById<WebView>(R.id.web_view)
        // lastLoadData stays null until the WebView's loadData is called, which is what the poll
        // waits for.
        Screens.waitUntil("the description loads") { shadowOf(webView).lastLoadData != null }
        assertTrue(shadowOf(webView).lastLoadData.data.contains("Pay with cash at a nearby retailer."))
    }

    @Test
    fun aPlaceTheServerDoesNotKnowShowsTheError() {
        val payByCash = openPayByCash()
        search(payByCash, "Atlantis")
        Screens.waitUntil("the error shows") {
            Screens.dialogShows(payByCash, app.getString(R.string.pay_by_cash_error_getting_locations))
        }
        // storeNames also returns an empty list when no StoreAdapter is attached, so this holds
        // whether the list was cleared or never filled.
        assertEquals(0, storeNames(payByCash).size)
    }

    private fun openPayByCash(): Activity = Screens.openFromDrawer("Pay by Cash", PayByCashActivity::class.java)

    /** Types [place] and presses the keyboard's search key. */
    private fun search(payByCash: Activity, place: String) {
        val field = payByCash.findViewById<FloatingEditText>(R.id.search_edit_text).editText
        field.setText(place)
        // Sending IME_ACTION_SEARCH to the field starts the search the same way the keyboard's
        // search key does.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    /** The names of the listed stores, in the list's order. */
    private fun storeNames(payByCash: Activity): List<String> {
        val list = payByCash.findViewById<RecyclerView>(R.id.address_list)
        // Returning an empty list while no StoreAdapter is set lets the waits poll this before the
        // first search answers.
        val adapter = list.adapter as? StoreAdapter ?: return emptyList()
        // Every position gets a fresh holder of view type 0 that the adapter binds, so the names
        // come out in adapter order even though the RecyclerView has laid out no children.
        return (0 until adapter.itemCount).map { position ->
            adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, position) }
                .itemView.findViewById<TextView>(R.id.store_name).text.toString()
        }
    }

    private companion object {
        const val MEMBER = "jordan.miller@example.com"
        const val PASSWORD = "Kenergy#2024"
    }
}
