/*
 * Covers the contact-us flows reached from the navigation drawer: outage reports, communications
 * trouble tickets, general inquiries, custom forms, issue tracking, the offices map, live chat and
 * the contact-us home. Most tests run as MEMBER, whose session starts in @Before; some switch the
 * ServiceProviderContext to another utility and log in another member. Each flow is driven by
 * tapping views and polling with Screens.waitUntil. Results are checked on screen and in the
 * rule's server state through outageReports, contactRequests and ticket. The private helpers hold
 * the shared steps: filing a trouble ticket, picking an inquiry option, sending comments and
 * flattening a view tree.
 */
package coop.nisc.android.core.ui.activity

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.server.StandInRule
import coop.nisc.android.core.ui.widget.CustomSwitch
import coop.nisc.android.core.ui.widget.FloatingEditText
import coop.nisc.android.core.util.UtilNavigationDrawer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import zendesk.chat.Chat
import zendesk.classic.messaging.MessagingActivity

/** Contact us, opened from the drawer's Contact Us items: reports, inquiries, forms, their status, the offices, live chat and the contact-us home. */
@RunWith(RobolectricTestRunner::class)
class ContactUsFlowTest {

    @get:Rule
    val standIn = StandInRule()

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    /**
     * Runs before every test, so each one starts with MEMBER's session already open.
     */
    @Before
    fun signIn() {
        standIn.startSession(MEMBER, PASSWORD)
    }

    @Test
    fun anOutageReportConfirmsTheCallBackNumberAndIsTracked() {
        val locations = Screens.openFromDrawer("Report an Outage", SelectAccountForContactUsActivity::class.java)
        Screens.clickLocation(locations, 100235)

        val settings = Screens.start(Screens.startedFrom(locations, OutageContactSettingsActivity::class.java))
        // Waiting for a saved number in the (270) 555-0124 form shows the settings have loaded
        // before the call-back section is checked.
        Screens.waitUntil("the contact numbers show") { Screens.textViews(settings.window.decorView, "(270) 555-0124").isNotEmpty() }
        assertTrue(settings.findViewById<View>(R.id.callback_section).isShown)
        // A ten-digit one-time call-back number. Below, the stored value is compared after
        // stripping everything but digits.
        settings.findViewById<FloatingEditText>(R.id.onetime_callback_number).setText("2705550177")
        settings.findViewById<View>(R.id.outage_contact_settings_continue).performClick()

        val confirm = Screens.start(Screens.startedFrom(settings, SendContactConfirmationActivity::class.java))
        // The spinner gets its adapter only once the descriptions load, so a null adapter means
        // not ready yet.
        Screens.waitUntil("the outage descriptions show") { confirm.findViewById<Spinner>(R.id.outage_descriptions_spinner)?.adapter != null }
        assertEquals("9 Barn Ln", confirm.findViewById<TextView>(R.id.report_problem_confirm_cust_addr_1).text.toString())
        confirm.findViewById<Spinner>(R.id.outage_descriptions_spinner).setSelection(1)
        confirm.findViewById<View>(R.id.report_problem_confirm_confirm_btn).performClick()

        Screens.waitUntil("the confirmation shows") { Screens.dialogShows(confirm, "Thank you, your outage report was received.") }
        // single() also asserts that exactly one report was stored.
        val report = standIn.server.state().outageReports(MEMBER).single()
        assertEquals("1002352", report["serviceLocation"].asString)
        // Non-digits are filtered out, so the check holds whatever formatting the app adds to the
        // number.
        assertEquals("2705550177", report["callBackNumber"].asString.filter { it.isDigit() })

        // The status screen is started directly by intent, not from the drawer.
        val status = Screens.start(Intent(app, TrackIssueStatusActivity::class.java))
        Screens.waitUntil("the outage is listed") { Screens.textViews(status.window.decorView, "1002352", partly = true).isNotEmpty() }
        assertTrue(Screens.textViews(status.window.decorView, "Status: ACTIVE").isNotEmpty())
    }

    @Test
    fun aCommunicationsIssueGetsATicket() {
        // The helper returns the ticket number read from the confirmation dialog, and the server
        // looks the ticket up by it. The comments must equal the description the helper typed.
        val ticket = standIn.server.state().ticket(reportCommunicationsIssue())
        assertEquals("NO_SERVICE", ticket["reportedIssueCode"].asString)
        assertEquals("No light on the modem", ticket["comments"].asString)
    }

    @Test
    fun trackIssueStatusListsAJustReportedTicketUnderCommunicationsWithEveryServiceRequest() {
        val locations = openInquiry("General Inquiry")
        Screens.clickLocation(locations, 100234)
        send(locations, "When is my meter read?")
        // The inquiry must be stored before the ticket flow starts, since its id is read from
        // server state below.
        Screens.waitUntil("the stand-in holds it") { standIn.server.state().contactRequests(MEMBER).isNotEmpty() }
        val number = reportCommunicationsIssue()

        val status = Screens.openFromDrawer(UtilNavigationDrawer.TRACK_ISSUE_STATUS, TrackIssueStatusActivity::class.java)
        val communications = status.findViewById<View>(R.id.communications_container)
        // The new ticket is listed under communications as "Request " followed by its number.
        Screens.waitUntil("the ticket is listed under communications") { Screens.textViews(communications, "Request $number").isNotEmpty() }
        assertTrue(Screens.textViews(communications, "Request 70001").isNotEmpty()) // the seed's closed ticket
        // The seed's tree-trimming order and the inquiry just sent.
        val requests = status.findViewById<View>(R.id.service_request_container)
        // Each id is awaited in turn: the fixed one and the id the server gave the inquiry just
        // sent.
        for (id in listOf(80001L, standIn.server.state().contactRequests(MEMBER).single()["id"].asLong)) {
            Screens.waitUntil("request $id is listed") { Screens.textViews(requests, "Request $id").isNotEmpty() }
        }
        // The trouble ticket must not be listed among service requests.
        assertTrue(Screens.textViews(requests, "Request $number").isEmpty())
    }

    @Test
    fun aGeneralInquiryIsSentWithItsComments() {
        val locations = openInquiry("General Inquiry")
        Screens.clickLocation(locations, 100234)
        val confirm = send(locations, "When is my meter read?")

        Screens.waitUntil("the stand-in holds it") { standIn.server.state().contactRequests(MEMBER).isNotEmpty() }
        val inquiry = standIn.server.state().contactRequests(MEMBER).single()
        // Only the first line of the feedback is compared, so anything after the typed comments
        // does not affect the check.
        assertEquals("When is my meter read?", inquiry["feedback"].asString.lines().first())
        // A general inquiry carries reason code INQ.
        assertEquals("INQ", inquiry.getAsJsonObject("contactReason")["contactTrackingReasonCode"].asString)
        Screens.waitUntil("the confirmation shows") { Screens.dialogShows(confirm, "Your request was received.") }
    }

    @Test
    fun aCustomFormIsSentWithItsFieldsAndARequiredFieldIsChecked() {
        val locations = openInquiry("Tree Trimming Request")
        Screens.clickLocation(locations, 100234)
        val form = Screens.start(Screens.startedFrom(locations, CustomFormActivity::class.java))
        Screens.waitUntil("the form shows") { form.findViewById<View>(R.id.custom_form_confirm_btn) != null }

        // Confirming with no choice made must show the required-field message and send nothing to
        // the server.
        form.findViewById<View>(R.id.custom_form_confirm_btn).performClick()
        Screens.idle()
        assertTrue(Screens.textViews(form.window.decorView, "Where is required.").isNotEmpty())
        assertTrue(standIn.server.state().contactRequests(MEMBER).isEmpty())

        // The form's only spinner is set to position 2, after which the feedback must contain
        // "Where: Main line".
        views(form.window.decorView).filterIsInstance<Spinner>().single().setSelection(2)
        form.findViewById<View>(R.id.custom_form_confirm_btn).performClick()
        Screens.waitUntil("the stand-in holds it") { standIn.server.state().contactRequests(MEMBER).isNotEmpty() }
        val request = standIn.server.state().contactRequests(MEMBER).single()
        assertEquals("TREE", request.getAsJsonObject("contactReason")["contactTrackingReasonCode"].asString)
        assertTrue(request["feedback"].asString, request["feedback"].asString.contains("Where: Main line"))
        // The picked location's number is the first entry of accountNumbers.
        assertEquals(100234L, request.getAsJsonArray("accountNumbers")[0].asLong)
    }

    @Test
    fun theOfficesMapListsTheUtilitysOffices() {
        val map = Screens.openFromDrawer("Locations", MapLocationActivity::class.java)
        val offices = map.findViewById<RecyclerView>(R.id.office_list)
        // Waits for the list adapter to hold two items; the addresses are then searched in the
        // whole window, not just the list.
        Screens.waitUntil("the offices are listed") { offices.adapter?.itemCount == 2 }
        val root = map.window.decorView
        assertTrue(Screens.textViews(root, "6402 Old Corydon Rd, Henderson, KY 42420").isNotEmpty())
        assertTrue(Screens.textViews(root, "1900 N Main St, Madisonville, KY 42431").isNotEmpty())
        assertTrue(Screens.textViews(root, "3111 Fairview Dr, Owensboro, KY 42303").isNotEmpty())
        assertEquals("Kenergy", map.findViewById<TextView>(R.id.coop_name).text.toString())
    }

    @Test
    fun liveChatOpensTheChatWithTheMembersNameAndEmail() {
        // Selects another utility in the injected ServiceProviderContext before its member logs
        // in.
        standIn.injector.getInstance(ServiceProviderContext::class.java).setCurrent("pennyrilehills")
        // The drawer tap counts as done only once the chat providers' visitor info carries the
        // member's email, so the wait covers the chat set-up.
        Screens.tapInDrawer("Chat with us", Screens.logIn(MORGAN, "Chat#Hills4"), "opens the chat") {
            Chat.INSTANCE.providers()?.profileProvider()?.visitorInfo?.email == MORGAN
        }
        assertEquals("Morgan Hale", Chat.INSTANCE.providers()!!.profileProvider().visitorInfo.name)
        // Exactly one messaging screen was shown, and its pre-chat form is disabled.
        assertEquals(false, MessagingActivity.getLastShown().single().isPreChatFormEnabled)
    }

    @Test
    fun contactUsWithoutEntriesOpensTheContactUsHomeWhoseOptionsOpenTheirFlows() {
        standIn.injector.getInstance(ServiceProviderContext::class.java).setCurrent("prairiesky")
        val contactUs = Screens.openFromDrawer(UtilNavigationDrawer.CONTACT_US, ContactUsHomeActivity::class.java, Screens.logIn(JAMIE, "Prairie#Sky5"))
        // Returns an option's first text view, or null while it is absent, so one lambda serves
        // both the waits and the absence checks.
        val row = { option: String -> Screens.textViews(contactUs.window.decorView, option).firstOrNull() }
        Screens.waitUntil("the options are listed") { row("General Inquiry") != null }
        assertTrue(row("Tree Trimming Request") != null)
        // The utility turns every tracking option off, so the home offers no tracking.
        assertTrue(row(contactUs.getString(R.string.track_issue_status_title)) == null)

        (row("General Inquiry")!!.parent as View).performClick()
        // The member's one location is picked for them.
        send(Screens.start(Screens.startedFrom(contactUs, SelectAccountForContactUsActivity::class.java)), "Do you read meters monthly?")
        Screens.waitUntil("the stand-in holds it") { standIn.server.state().contactRequests(JAMIE).isNotEmpty() }
        assertEquals("Do you read meters monthly?", standIn.server.state().contactRequests(JAMIE).single()["feedback"].asString.lines().first())
    }

    @Test
    fun anOutageReportWithAnInvalidCallBackNumberIsNotSent() {
        val locations = Screens.openFromDrawer("Report an Outage", SelectAccountForContactUsActivity::class.java)
        Screens.clickLocation(locations, 100235)
        val settings = Screens.start(Screens.startedFrom(locations, OutageContactSettingsActivity::class.java))
        Screens.waitUntil("the call-back number is asked") { settings.findViewById<View>(R.id.callback_section).isShown }
        // Only three digits, so the field must show its error, no screen may start and no report
        // reach the server.
        settings.findViewById<FloatingEditText>(R.id.onetime_callback_number).setText("555")
        settings.findViewById<View>(R.id.outage_contact_settings_continue).performClick()
        Screens.idle()

        assertEquals("Enter a valid 10-digit phone number.",
            settings.findViewById<FloatingEditText>(R.id.onetime_callback_number).error.toString())
        // nextStarted returning null shows that no new screen was opened.
        assertEquals(null, Screens.nextStarted(settings))
        assertTrue(standIn.server.state().outageReports(MEMBER).isEmpty())
    }

    // region helpers
    /** Reports a communications issue from the drawer (the member's first problem, with a description); its ticket number. */
    private fun reportCommunicationsIssue(): Long {
        // No location is tapped here; the ticket form is read as already started from the location
        // screen.
        val locations = Screens.openFromDrawer("Report an Internet Issue", SelectServiceLocationForTroubleReportActivity::class.java)
        val form = Screens.start(Screens.startedFrom(locations, TroubleTicketCreateActivity::class.java))
        // The spinner is ready once its adapter holds three entries; position 1 is then chosen.
        Screens.waitUntil("the problems show") { form.findViewById<Spinner>(R.id.problem_spinner)?.adapter?.count == 3 }
        form.findViewById<Spinner>(R.id.problem_spinner).setSelection(1)
        form.findViewById<EditText>(R.id.description).setText("No light on the modem")
        form.findViewById<View>(R.id.continue_btn).performClick()

        Screens.waitUntil("the contact preferences show") { form.findViewById<View>(R.id.send_btn) != null }
        form.findViewById<EditText>(R.id.contact_nbr).setText("2705550177")
        // The disclaimer switch is set directly instead of being tapped.
        form.findViewById<CustomSwitch>(R.id.disclaimer_switch).isChecked = true
        form.findViewById<View>(R.id.send_btn).performClick()

        var shown: String? = null
        Screens.waitUntil("the ticket number shows") {
            // The confirmation is a DialogFragment, so its text is searched in the window of each
            // fragment's dialog instead of the activity's window.
            shown = (form as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<DialogFragment>()
                .mapNotNull { it.dialog?.window?.decorView }
                .flatMap { Screens.textViews(it, "Your problem has been reported.", partly = true) }
                .firstOrNull()?.text?.toString()
            // shown holds the dialog text once it is found, which ends the wait.
            shown != null
        }
        // Takes the digits from "ticket number is N.": for "... ticket number is 70002." it
        // returns 70002L. The !! fails the test if there is no match.
        return Regex("ticket number is (\\d+)\\.").find(shown!!)!!.groupValues[1].toLong()
    }

    private fun openInquiry(option: String): Activity {
        val inquiry = Screens.openFromDrawer("Report an Issue", GeneralInquiryActivity::class.java)
        // Finds the first ListView that is not an ExpandableListView. It is a lambda so that the
        // tree is searched again on each call, because the list can appear later.
        val list = { views(inquiry.window.decorView).filterIsInstance<ListView>().firstOrNull { it !is ExpandableListView } }
        Screens.waitUntil("$option is offered") {
            // The wait ends once some adapter item equals the option.
            list()?.adapter?.let { a -> (0 until a.count).any { a.getItem(it) == option } } == true
        }
        val l = list()!!
        val position = (0 until l.adapter.count).first { l.adapter.getItem(it) == option }
        // position minus firstVisiblePosition picks the row that is on screen; if that row is not
        // laid out, the list itself is passed as the clicked view.
        l.performItemClick(l.getChildAt(position - l.firstVisiblePosition) ?: l, position, 0L)
        return Screens.start(Screens.startedFrom(inquiry, SelectAccountForContactUsActivity::class.java))
    }

    /** Sends [comments] from the confirmation screen that [locations] opens; the confirmation screen. */
    private fun send(locations: Activity, comments: String): Activity {
        val confirm = Screens.start(Screens.startedFrom(locations, SendContactConfirmationActivity::class.java))
        Screens.waitUntil("the form shows") { confirm.findViewById<EditText>(R.id.report_problem_confirm_comments)?.isShown == true }
        confirm.findViewById<EditText>(R.id.report_problem_confirm_comments).setText(comments)
        confirm.findViewById<View>(R.id.report_problem_confirm_confirm_btn).performClick()
        return confirm
    }

    /**
     * Depth first, root first: returns the root, then every descendant of each ViewGroup, so a
     * leaf view gives a one-item list.
     */
    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
    // endregion

    private companion object {
        const val MEMBER = "jordan.miller@example.com"
        const val PASSWORD = "Kenergy#2024"
        const val MORGAN = "morgan.hale@example.com"
        const val JAMIE = "jamie.reyes@example.com"
    }
}
