/*
 * Exercises web-backed screens for a member whose session is started in @Before: a Home gadget
 * that opens a web view, the drawer's My Services page, and a program form. The form must arrive
 * pre-filled, survive recreation and be submitted. Robolectric's web view shadow records the URL
 * and headers it was given without fetching anything. fetch therefore rereads the same URL over
 * HTTP to check what the server serves there. openForm reaches a form by picking a service
 * location and then a form name in the same list, and submissions reads back what the server
 * stored for the member.
 */
package coop.nisc.android.core.ui.activity

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ListView
import androidx.test.core.app.ApplicationProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.server.StandInRule
import coop.nisc.android.core.ui.adapter.LocationAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/** Home's custom gadget page, the drawer's My Services page and a program form, for a signed-in member. */
@RunWith(RobolectricTestRunner::class)
class WebPagesAndProgramFormsFlowTest {

    @get:Rule
    val standIn = StandInRule()

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun signIn() {
        standIn.startSession(MEMBER, PASSWORD)
    }

    @Test
    fun energySavingTipsOpensTheGadgetsPageInTheAppsWebView() {
        val started = Screens.start(Intent(app, HomeActivity::class.java))
        val home = { Screens.current(started) }
        // textViews matches the exact text. The wait is needed because the gadget label only
        // appears after Home loads its data.
        Screens.waitUntil("Home shows the gadget") { Screens.textViews(home().window.decorView, "Energy Saving Tips").isNotEmpty() }

        (Screens.textViews(home().window.decorView, "Energy Saving Tips").single().parent as View).performClick()

        // startedFrom picks the intent Home asked to start for that activity class. It is launched
        // by hand because Robolectric records started activities but does not launch them.
        val page = Screens.start(Screens.startedFrom(home(), CustomGadgetWebViewActivity::class.java))
        val browser = page.findViewById<WebView>(R.id.browser)
        val url = "http://${standIn.server.address()}/services/publiccontent/page/energy-tips"
        assertEquals(url, shadowOf(browser).lastLoadedUrl)
        // The shadow only records the URL, so the body is fetched separately to show that the
        // server really serves the page there.
        assertTrue(fetch(url).contains("<h1>Energy Saving Tips</h1>"))
        // The JavaScript interfaces are attached after loading starts, hence a wait. Once
        // smarthubAccount is present, smarthubUser is asserted at once, without waiting again.
        Screens.waitUntil("the page gets the session's interfaces") {
            shadowOf(browser).getJavascriptInterface("smarthubAccount") != null
        }
        assertNotNull(shadowOf(browser).getJavascriptInterface("smarthubUser"))
    }

    @Test
    fun myServicesLoadsTheMembersServicesPage() {
        val page = Screens.openFromDrawer("My Services", MyServicesWebViewActivity::class.java)
        val browser = page.findViewById<WebView>(R.id.simple_web_view)
        // The URL is loaded some time after the activity starts, so the test waits for any
        // recorded URL before comparing it.
        Screens.waitUntil("the page is asked for") { shadowOf(browser).lastLoadedUrl != null }
        val url = "http://${standIn.server.address()}/services/secured/mobile/my-services"
        assertEquals(url, shadowOf(browser).lastLoadedUrl)
        // The headers the app passed with the load are sent again, so the secured path is
        // requested the way the web view requested it.
        val html = fetch(url, shadowOf(browser).lastAdditionalHttpHeaders)
        assertTrue(html.contains("Account 100234: Electric"))
        assertTrue(html.contains("1450 Maple Ridge Rd"))
    }

    @Test
    fun aMemberFillsAPreFilledProgramFormAndTheStandInHoldsIt() {
        var form = openForm("Heat Pump Rebate")
        // The lambda closes over the var form, so once form is reassigned to the recreated
        // activity, lookups search the new window. Fields are found by a view tag equal to the
        // form's field name.
        val field = { name: String -> form.window.decorView.findViewWithTag<EditText>(name) }
        // The safe calls cover a field that does not exist yet while the form is still being
        // built.
        Screens.waitUntil("the form is pre-filled") { field("custName")?.text?.toString() == "Jordan Miller" }
        assertEquals("jordan.miller@example.com", field("emailAddress").text.toString())
        assertEquals("1450 Maple Ridge Rd, Henderson, KY 42420", field("serviceAddress").text.toString())

        field("heatPumpModel").setText("HP-3000")
        field("installDate").setText("2026-05-01")
        // recreate returns the new activity instance. Only that instance is used from here on,
        // including for the submit click.
        form = Screens.recreate(form)
        assertEquals("a rotation keeps the typed model", "HP-3000", field("heatPumpModel").text.toString())
        form.findViewById<View>(R.id.program_form_submit).performClick()

        // Submission is asynchronous, so the server's state is polled rather than read once.
        Screens.waitUntil("the stand-in holds the submission") { submissions().isNotEmpty() }
        // single also proves that exactly one submission was stored.
        val stored = submissions().single()
        assertEquals("Heat Pump Rebate", stored["formName"].asString)
        assertEquals(100234L, stored["accountId"].asLong)
        assertEquals("HP-3000", stored.getAsJsonObject("values")["heatPumpModel"].asString)
        assertEquals("Jordan Miller", stored.getAsJsonObject("values")["custName"].asString)
        Screens.waitUntil("the screen says so") { Screens.dialogShows(form, "Your form was submitted.") }
    }

    @Test
    fun aRequiredFieldLeftEmptyIsNotSent() {
        val form = openForm("Heat Pump Rebate")
        val field = { name: String -> form.window.decorView.findViewWithTag<EditText>(name) }
        // Any non-empty name is enough here, because this test is about validation, not the
        // pre-filled values.
        Screens.waitUntil("the form is pre-filled") { field("custName")?.text?.isNotEmpty() == true }

        field("heatPumpModel").setText("HP-3000")
        form.findViewById<View>(R.id.program_form_submit).performClick()
        // idle runs the main looper's pending work, so anything the click queued has run before
        // the checks.
        Screens.idle()

        // Only the model was typed and the installation date was left blank, so the required-field
        // error must land on that field.
        assertEquals("Installation date is required.", field("installDate").error?.toString())
        assertTrue(submissions().isEmpty())
    }

    // region helpers
    private fun openForm(name: String): Activity {
        // The one ListView first lists service locations and, after one is clicked, the group's
        // form names. That is why list and items are lambdas, recomputed on each call.
        val forms = Screens.openFromDrawer(GROUP, ProgramFormActivity::class.java)

        val list = { forms.findViewById<ListView>(android.R.id.list) }
        // Items stay raw objects: locations are matched as ServiceLocationAndAccount by account
        // number, and form names as plain values by equals.
        val items = { list()?.adapter?.let { a -> (0 until a.count).map { a.getItem(it) } }.orEmpty() }
        Screens.waitUntil("the service locations show") {
            items().any { (it as? LocationAdapter.ServiceLocationAndAccount)?.account?.summary?.id?.acctNbr == 100234L }
        }
        click(list(), items().indexOfFirst {
            (it as? LocationAdapter.ServiceLocationAndAccount)?.account?.summary?.id?.acctNbr == 100234L
        })
        Screens.waitUntil("the group's forms show") { items().contains(name) }
        click(list(), items().indexOf(name))
        return forms
    }

    private fun click(list: ListView, position: Int) {
        // getChildAt takes an index among the visible children, so the first visible position is
        // subtracted. When that row is not laid out, the list itself is passed as the clicked
        // view.
        list.performItemClick(list.getChildAt(position - list.firstVisiblePosition) ?: list, position, 0L)
        Screens.idle()
    }

    private fun submissions() =
        standIn.server.state().member(MEMBER).getAsJsonArray("programFormSubmissions")?.map { it.asJsonObject }.orEmpty()

    /** What the stand-in serves at [url] (read off the main thread, as a web view would). */
    private fun fetch(url: String, headers: Map<String, String> = emptyMap()): String {
        // body is written on the worker and read only after join, which orders the write before
        // the read.
        var body: Result<String>? = null
        Thread {
            body = runCatching {
                val connection = URL(url).openConnection() as HttpURLConnection
                headers.forEach { (k, v) -> connection.setRequestProperty(k, v) }
                // getInputStream throws on an HTTP error status, so such a response ends up as a
                // failed Result rather than an empty body.
                connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
            }
        }.apply { start(); join() }
        // getOrThrow rethrows any failure from the worker on the test thread, so the test fails
        // with the real exception instead of a null.
        return body!!.getOrThrow()
    }
    // endregion

    private companion object {
        const val MEMBER = "jordan.miller@example.com"
        const val PASSWORD = "Kenergy#2024"
        const val GROUP = "Energy Efficiency Rebates"
    }
}
