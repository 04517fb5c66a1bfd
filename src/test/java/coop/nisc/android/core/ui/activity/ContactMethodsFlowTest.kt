/*
 * Drives the contact-methods screen end to end. Each test logs in, opens Settings from the drawer
 * and then the contact list, and taps views to add, verify, edit or remove contacts. Results are
 * checked both on screen and in the member record held by the rule's server. Verification codes
 * are read straight from server state, so a test can enter either the right code or one that is
 * sure to be wrong. rowView and row find a contact's row by its text, contact reads the member's
 * registeredContacts, and saves and reloads finish asynchronously, so they are awaited by polling.
 */
package coop.nisc.android.core.ui.activity

import android.app.Activity
import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import coop.nisc.android.core.R
import coop.nisc.android.core.server.StandInRule
import coop.nisc.android.core.ui.widget.FloatingEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * From Settings' contact methods a member adds a phone number or an email and verifies it with the
 * code the stand-in sent (the number is then offered in notification settings and, subscribed to
 * power-restored notices there, in the outage form), edits a phone number's switches, removes a
 * contact and changes the log-in email.
 */
@RunWith(RobolectricTestRunner::class)
class ContactMethodsFlowTest {

    @get:Rule
    val standIn = StandInRule()

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Test
    fun aPhoneNumberVerifiedWithTheSentCodeIsListedAndOfferedInNotificationSettingsAndTheOutageForm() {
        val settings = openSettings()
        val contacts = openContactMethods(settings)
        contacts.findViewById<View>(R.id.manage_contacts_add_phone).performClick()
        Screens.idle()
        contacts.findViewById<FloatingEditText>(R.id.new_phone_number_edit_text).setText(PHONE)
        contacts.findViewById<View>(R.id.receive_texts_switch).performClick()
        contacts.findViewById<View>(R.id.phone_contact_continue).performClick()
        Screens.waitUntil("the code is asked for") { contacts.findViewById<View>(R.id.code)?.isShown == true }
        // The code is read only after the code field shows, that is after the number was
        // submitted; the !! fails the test if the server holds no code.
        val code = standIn.server.state().contactVerificationCode(JORDAN)!!

        // Picks a code that cannot match: if the sent code is 111111 it types 222222, otherwise
        // 111111.
        contacts.findViewById<FloatingEditText>(R.id.code).setText(if (code == "111111") "222222" else "111111")
        contacts.findViewById<View>(R.id.save).performClick()
        Screens.waitUntil("the wrong code is refused") { Screens.dialogShows(contacts, app.getString(R.string.manage_contacts_error_code)) }
        // A refused code leaves the stored contact unvalidated.
        assertFalse(contact(PHONE)!!["validated"].asBoolean)

        contacts.findViewById<FloatingEditText>(R.id.code).setText(code)
        contacts.findViewById<View>(R.id.save).performClick()
        // Only the number's last digits are searched, matching partly. row returning null keeps
        // the wait going, because null == false is false, so the wait needs a listed row without
        // the unverified label.
        Screens.waitUntil("the number is listed verified") { row(contacts, "555-0150")?.contains(unverified) == false }
        // The server marks the contact validated only after the right code.
        assertTrue(contact(PHONE)!!["validated"].asBoolean)

        settings.findViewById<View>(R.id.manage_notifications).performClick()
        val notifications = Screens.start(Screens.startedFrom(settings, ManageNotificationsActivity::class.java))
        // Categories load after the screen starts, so the Outages label is awaited. The tap then
        // goes to that label's grandparent view.
        Screens.waitUntil("the categories show") { Screens.textViews(notifications.window.decorView, "Outages").isNotEmpty() }
        (Screens.textViews(notifications.window.decorView, "Outages").single().parent.parent as View).performClick()
        val outages = Screens.start(Screens.startedFrom(notifications, DisplayAdvancedSettingsActivity::class.java))
        Screens.waitUntil("the number is offered") {
            // Exactly two check boxes read "Text: " plus the number; the second one, index 1, is
            // tapped below.
            Screens.textViews(outages.window.decorView, "Text: $PHONE").filterIsInstance<CheckBox>().size == 2
        }

        // Subscribed to "Power restored", the number is one of the outage form's contacts.
        Screens.textViews(outages.window.decorView, "Text: $PHONE").filterIsInstance<CheckBox>()[1].performClick()
        outages.findViewById<View>(R.id.advanced_settings_save).performClick()
        // The save is confirmed on the server: advancedSubscriptions must hold an entry with
        // definition OUTAGE_RESTORED and destination PHONE.
        Screens.waitUntil("the stand-in holds the subscription") {
            standIn.server.state().member(JORDAN).getAsJsonArray("advancedSubscriptions").map { it.asJsonObject }
                .any { it["notificationDefinitionId"].asString == "OUTAGE_RESTORED" && it["destination"].asString == PHONE }
        }
        val locations = Screens.openFromDrawer("Report an Outage", SelectAccountForContactUsActivity::class.java)
        Screens.clickLocation(locations, 100235)
        val form = Screens.start(Screens.startedFrom(locations, OutageContactSettingsActivity::class.java))
        // The outage form shows the number in the (270) 555-0150 form, not in the dashed form of
        // PHONE.
        Screens.waitUntil("the outage form lists the number") { Screens.textViews(form.window.decorView, "(270) 555-0150").isNotEmpty() }
    }

    @Test
    fun anEmailIsAddedAPhonesSwitchesAreEditedAndAContactIsRemoved() {
        val contacts = openContactMethods(openSettings())
        contacts.findViewById<View>(R.id.manage_contacts_add_email).performClick()
        Screens.idle()
        contacts.findViewById<FloatingEditText>(R.id.new_email).setText(NEW_EMAIL)
        // The first attempt uses a mismatched re-entry, so the error text must show and no contact
        // may be created.
        contacts.findViewById<FloatingEditText>(R.id.new_email_reentry).setText("other@example.com")
        contacts.findViewById<View>(R.id.email_contact_continue).performClick()
        Screens.idle()
        assertEquals(app.getString(R.string.manage_two_factor_auth_error_emails_differ),
            contacts.findViewById<TextView>(R.id.email_error).takeIf { it.isShown }?.text.toString())
        assertNull(contact(NEW_EMAIL))

        contacts.findViewById<FloatingEditText>(R.id.new_email_reentry).setText(NEW_EMAIL)
        contacts.findViewById<View>(R.id.email_contact_continue).performClick()
        Screens.waitUntil("the code is asked for") { contacts.findViewById<View>(R.id.code)?.isShown == true }
        // Continuing with matching emails already creates the contact on the server, unvalidated,
        // before any code is entered.
        assertFalse(contact(NEW_EMAIL)!!["validated"].asBoolean)
        // Backing out twice without entering a code returns to the list, where the email must then
        // show as unverified.
        contacts.onBackPressed()
        Screens.idle()
        contacts.onBackPressed()
        Screens.waitUntil("the email is listed unverified") { row(contacts, NEW_EMAIL)?.contains(unverified) == true }

        // Tapping the row's first child opens the seeded phone's switches.
        rowView(contacts, "555-0124")!!.getChildAt(0).performClick()
        Screens.waitUntil("the switches show") { contacts.findViewById<View>(R.id.receive_calls_switch)?.isShown == true }
        contacts.findViewById<View>(R.id.receive_calls_switch).performClick()
        contacts.findViewById<View>(R.id.phone_contact_continue).performClick()
        Screens.waitUntil("the list shows again") { row(contacts, "555-0124") != null }
        // After saving, the seeded number has both flags true, voice calls and texts.
        assertTrue(contact("270-555-0124")!!["willReceiveVoiceCalls"].asBoolean)
        assertTrue(contact("270-555-0124")!!["willReceiveSms"].asBoolean)

        // The Remove tap is inside the wait because the row may not be drawn yet. The block turns
        // true only once a single Remove text was found in the row and clicked, since performClick
        // returns a non-null Boolean.
        Screens.waitUntil("the email's Remove is tapped") {
            rowView(contacts, NEW_EMAIL)?.let { Screens.textViews(it, app.getString(R.string.manage_contacts_remove)).singleOrNull() }
                ?.performClick() != null
        }
        // Requiring the phone row as well proves the list is drawn again, not merely empty while
        // it reloads.
        Screens.waitUntil("the email is no longer listed") { row(contacts, NEW_EMAIL) == null && row(contacts, "555-0124") != null }
        assertNull(contact(NEW_EMAIL))
    }

    @Test
    fun theLogInEmailChangedWithThePasswordLogsInAndTheOldOneIsRefused() {
        val contacts = openContactMethods(openSettings())
        contacts.findViewById<View>(R.id.manage_contacts_add_email).performClick()
        enterEmail(contacts)
        Screens.waitUntil("the code is asked for") { contacts.findViewById<View>(R.id.code)?.isShown == true }
        // The right code is entered at once, straight from server state.
        contacts.findViewById<FloatingEditText>(R.id.code).setText(standIn.server.state().contactVerificationCode(JORDAN))
        contacts.findViewById<View>(R.id.save).performClick()
        Screens.waitUntil("the email is listed verified") { row(contacts, NEW_EMAIL)?.contains(unverified) == false }

        // Changing the log-in email reuses the same entry fields, then asks for the password
        // before it saves.
        contacts.findViewById<View>(R.id.manage_contacts_change_login_email).performClick()
        enterEmail(contacts)
        Screens.waitUntil("the password is asked for") { contacts.findViewById<View>(R.id.password)?.isShown == true }
        contacts.findViewById<FloatingEditText>(R.id.password).setText(PASSWORD)
        contacts.findViewById<View>(R.id.save).performClick()

        Screens.startedFrom(contacts, LoginActivity::class.java)
        Screens.logIn(NEW_EMAIL, PASSWORD)
        // The old email is typed into a fresh log-in, and the returned screen is where the
        // invalid-credentials dialog must appear.
        val old = Screens.typeAndLogIn(JORDAN, PASSWORD)
        Screens.waitUntil("the old email is refused") { Screens.dialogShows(old, app.getString(R.string.login_dialog_msg_invalid_credentials)) }
    }

    /**
     * Read from resources on each use, so the test compares against whatever label the app shows.
     */
    private val unverified: String get() = app.getString(R.string.manage_contacts_state_unverified)

    /**
     * Logs in first, then opens Settings through the drawer of the screen that log-in returns.
     */
    private fun openSettings(): Activity = Screens.openFromDrawer("Settings", SettingsActivity::class.java, Screens.logIn(JORDAN, PASSWORD))

    private fun openContactMethods(settings: Activity): Activity {
        settings.findViewById<View>(R.id.contact_methods).performClick()
        return Screens.start(Screens.startedFrom(settings, ManageContactsActivity::class.java))
    }

    /**
     * Idles first so that the email form opened by the preceding tap exists before its fields are
     * looked up; both entries match, so the mismatch check passes.
     */
    private fun enterEmail(contacts: Activity) {
        Screens.idle()
        contacts.findViewById<FloatingEditText>(R.id.new_email).setText(NEW_EMAIL)
        contacts.findViewById<FloatingEditText>(R.id.new_email_reentry).setText(NEW_EMAIL)
        contacts.findViewById<View>(R.id.email_contact_continue).performClick()
    }

    /** The list's row that shows [destination]. */
    private fun rowView(contacts: Activity, destination: String): ViewGroup? {
        // Returns null while the list is not on screen, so callers can use it inside waits.
        val list = contacts.findViewById<ViewGroup>(R.id.manage_contacts_list) ?: return null
        val shown = Screens.textViews(list, destination, partly = true).firstOrNull() ?: return null
        // Walks up from the matching text through its parents and returns the ancestor whose
        // parent is the list, the row itself. The text was found inside the list, so the walk
        // always reaches it.
        return generateSequence(shown as View) { it.parent as? View }.first { it.parent == list } as ViewGroup
    }

    /** The texts of the row that shows [destination]. */
    private fun row(contacts: Activity, destination: String): List<String>? =
        rowView(contacts, destination)?.let { row -> Screens.textViews(row, "", partly = true).map { it.text.toString() } }

    /** The stand-in's contact of Jordan at [destination]. */
    private fun contact(destination: String): JsonObject? =
        standIn.server.state().member(JORDAN)?.getAsJsonArray("registeredContacts")?.map { it.asJsonObject }
            ?.firstOrNull { it["destination"].asString == destination }

    private companion object {
        const val JORDAN = "jordan.miller@example.com"
        const val PASSWORD = "Kenergy#2024"
        /**
         * Kept in dashed form because contact compares it with the destination the server stores.
         */
        const val PHONE = "270-555-0150"
        const val NEW_EMAIL = "jordan.m@example.net"
    }
}
