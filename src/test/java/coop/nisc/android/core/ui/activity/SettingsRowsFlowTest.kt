/*
 * Drives the Settings screen under Robolectric against the server held by StandInRule: each test
 * signs in through the log-in screen, then clicks rows, switches and buttons the way a member
 * would. Results are checked in two places, the text the screens show, found through the Screens
 * helper, and the JSON state the rule's server keeps, read through state(). openBillingAddress
 * shares the sign-in and drawer steps of the two address tests. leftPastTheAlarm relies on exactly
 * one alarm being scheduled when it runs.
 */
package coop.nisc.android.core.ui.activity

import android.app.Activity
import android.app.AlarmManager
import android.app.Application
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.database.repository.NotificationRepository
import coop.nisc.android.core.notification.NotificationStatus
import coop.nisc.android.core.server.StandInRule
import coop.nisc.android.core.server.service.RunningJobScheduler
import coop.nisc.android.core.ui.fragment.CustomPromptDialogFragment
import coop.nisc.android.core.ui.widget.ContentEmptyProgressView
import coop.nisc.android.core.ui.widget.FloatingEditText
import coop.nisc.android.core.util.UtilNavigationDrawer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Settings' paperless billing, billing address and auto sign-out, from the log-in screen: the
 * custom prompt's Continue and the paperless row open the paperless screen; the billing address
 * form is checked and saved; the auto sign-out switch ends the session left in the background;
 * Clear Cache reads the member's data again for the screens opened next.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsRowsFlowTest {

    /**
     * JUnit builds a new instance of the class for each test, so every test gets a fresh rule and
     * starts from the server's initial data; tests read its server state and its injector.
     */
    @get:Rule
    val standIn = StandInRule()

    /**
     * A getter rather than a stored value, so the application is looked up each time it is used,
     * after the runner has set it up.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Test
    fun thePromptsContinueAndThePaperlessRowOpenThePaperlessScreenWhereTheMemberGoesPaperless() {
        val home = Screens.logIn(JORDAN, PASSWORD)
        // A lambda, not a value: the fragment is looked up afresh on each poll, since the prompt
        // may not have been added when waitUntil first checks.
        val prompt = { (Screens.current(home) as FragmentActivity).supportFragmentManager
            .findFragmentByTag(CustomPromptDialogFragment.TAG) as? CustomPromptDialogFragment }
        Screens.waitUntil("the custom prompt shows") { prompt()?.dialog?.isShowing == true }
        // The prompt's positive button is its Continue; everything after it is started from
        // whichever screen is current.
        prompt()!!.dialog!!.findViewById<View>(R.id.dialog_button_positive).performClick()
        // Continue is expected to have started Settings from the current screen; starting that
        // intent gives the activity whose paperless row is clicked below.
        val settings = Screens.start(Screens.startedFrom(Screens.current(home), SettingsActivity::class.java))
        // The prompt's path goes on to the paperless screen from Settings; this start is checked
        // but its activity is not kept.
        Screens.start(Screens.startedFrom(settings, PaperlessBillSettingsActivity::class.java))

        settings.findViewById<View>(R.id.paperless_billing).performClick()
        // The row click on the same Settings activity yields a second paperless start, and that
        // one is read below.
        val paperless = Screens.start(Screens.startedFrom(settings, PaperlessBillSettingsActivity::class.java))
        // Three rows must say a printed bill is on, one for each account checked at the end;
        // waiting on the count avoids reading a half-filled list.
        Screens.waitUntil("the accounts show a printed bill") {
            Screens.textViews(paperless.window.decorView, app.getString(R.string.paperless_printed_bill)).size == 3
        }
        paperless.findViewById<View>(R.id.go_paperless_label).performClick()

        Screens.waitUntil("the accounts show no printed bill") {
            Screens.textViews(paperless.window.decorView, app.getString(R.string.paperless_no_printed_bill)).size == 3
        }
        // Each of the three accounts' summaries on the server must hold paperBill false, so the
        // change reached the server and not only the screen.
        for (account in listOf(100234L, 100235L, 300871L)) {
            assertEquals(false, standIn.server.state().account(account).getAsJsonObject("summary")["paperBill"].asBoolean)
        }
    }

    @Test
    fun aNewStreetAndZipAreSavedAndTheRegisteredAccountsShowThem() {
        val address = openBillingAddress()
        address.findViewById<FloatingEditText>(R.id.address_1_input).setText("27 Elm St")
        address.findViewById<FloatingEditText>(R.id.zip_input).setText("42421")
        address.findViewById<View>(R.id.save_button).performClick()

        // The save reaches the server asynchronously, so the test waits on the street before
        // reading the zip once.
        Screens.waitUntil("the stand-in keeps the address") { contactInfo()["addr1"].asString == "27 Elm St" }
        assertEquals("42421", contactInfo()["zip"].asString)
        // Settings is opened afresh after the save, so the registered accounts list it leads to
        // has to show the saved address.
        val settings = Screens.openFromDrawer(UtilNavigationDrawer.SETTINGS, SettingsActivity::class.java)
        settings.findViewById<View>(R.id.registered_accounts).performClick()
        val accounts = Screens.start(Screens.startedFrom(settings, RegisteredAccountsActivity::class.java))
        // The expected line joins the new street and zip with the city and state the form left
        // unchanged.
        Screens.waitUntil("the accounts show the new address") {
            Screens.textViews(accounts.window.decorView, "27 Elm St, Henderson, KY 42421").isNotEmpty()
        }
    }

    @Test
    fun anEmptyCityAndAWrongZipShowTheFormsErrorsAndSaveNothing() {
        val address = openBillingAddress()
        val city = address.findViewById<FloatingEditText>(R.id.city_input)
        val zip = address.findViewById<FloatingEditText>(R.id.zip_input)
        city.setText("")
        // Four digits, unlike the five-digit zip the server holds, so the zip gets an error
        // alongside the empty city.
        zip.setText("4242")
        address.findViewById<View>(R.id.save_button).performClick()
        // The save click's work runs through Screens.idle before the fields are read; there is no
        // condition to wait for.
        Screens.idle()

        assertEquals(app.getString(R.string.bill_pay_msg_validation_error_city), city.error)
        assertEquals(app.getString(R.string.bill_pay_msg_validation_error_zip), zip.error)
        // The server still holds the city and five-digit zip it started with, so the failed save
        // sent nothing.
        assertEquals("Henderson", contactInfo()["city"].asString)
        assertEquals("42420", contactInfo()["zip"].asString)
    }

    @Test
    fun withAutoSignOutOnTheScreenLeftPastItsAlarmGivesWayToTheLogIn() {
        val settings = Screens.openFromDrawer(UtilNavigationDrawer.SETTINGS, SettingsActivity::class.java, Screens.logIn(JORDAN, PASSWORD))
        // A single click flips the switch; the test below expects it to be on afterwards.
        settings.findViewById<View>(R.id.auto_sign_out_switch).performClick()

        // leftPastTheAlarm runs while the screen is in the background, so the alarm fires as if
        // the time had passed.
        Screens.leaveAndReturn(settings) { leftPastTheAlarm() }

        // Coming back is expected to have started the log-in screen from Settings.
        Screens.startedFrom(settings, LoginActivity::class.java)
    }

    @Test
    fun withAutoSignOutOffTheSessionStays() {
        val settings = Screens.openFromDrawer(UtilNavigationDrawer.SETTINGS, SettingsActivity::class.java, Screens.logIn(JORDAN, PASSWORD))

        // The switch is left untouched, yet leftPastTheAlarm's single() still needs exactly one
        // alarm to be scheduled.
        Screens.leaveAndReturn(settings) { leftPastTheAlarm() }

        // generateSequence pulls every intent Settings started until nextStarted gives null; none
        // of them may be the log-in screen.
        assertNull(generateSequence { Screens.nextStarted(settings) }.firstOrNull { it.component?.className == LoginActivity::class.java.name })
    }

    /**
     * RunningJobScheduler is installed as a Robolectric shadow for this test only, as
     * UsageFlowTest does for its whole class.
     */
    @Test
    @Config(shadows = [RunningJobScheduler::class])
    fun clearCacheEmptiesTheStoredDataAndTheScreensOpenedNextShowItReadAgain() {
        val home = Screens.logIn(JORDAN, PASSWORD)
        val notifications = standIn.injector.getInstance(NotificationRepository::class.java)
        // Messages arrive after log-in; waiting until the device holds some makes the count read
        // next come from the server's messages.
        Screens.waitUntil("the device holds the messages") { notifications.getNotifications().isNotEmpty() }
        // Taken before the local change below, so after the clear the badge must show this count
        // again rather than one fewer.
        val unread = notifications.getUnreadCount()
        notifications.setStatus("N-1", NotificationStatus.READ) // a stored copy the stand-in does not share
        val settings = Screens.openFromDrawer(UtilNavigationDrawer.SETTINGS, SettingsActivity::class.java, home)

        settings.findViewById<View>(R.id.clear_cache).performClick()

        // The confirming dialog is awaited first, then the loading view's return to content,
        // before another screen is opened.
        Screens.waitUntil("the change is confirmed") { Screens.dialogShows(settings, app.getString(R.string.settings_msg_cache_cleared)) }
        Screens.waitUntil("the screen shows its content again") {
            settings.findViewById<ContentEmptyProgressView>(R.id.loading_indicator).currentViewId == R.id.content_empty_progress_content
        }
        // Clearing the cache must not sign the member out.
        assertNull(generateSequence { Screens.nextStarted(settings) }.firstOrNull { it.component?.className == LoginActivity::class.java.name })
        // Opened from the drawer after the clear, this screen has to read the tickets again; both
        // tickets must be listed.
        val status = Screens.openFromDrawer(UtilNavigationDrawer.TRACK_ISSUE_STATUS, TrackIssueStatusActivity::class.java, settings)
        for (ticket in listOf(70002L, 70001L)) {
            Screens.waitUntil("ticket $ticket is listed") {
                Screens.textViews(status.findViewById(R.id.communications_container), "Request $ticket").isNotEmpty()
            }
        }
        // The badge must be visible and equal the count taken before the local change, showing the
        // messages were read again.
        Screens.waitUntil("the badge counts the stand-in's unread messages") {
            status.findViewById<View>(R.id.notification_count_holder)?.visibility == View.VISIBLE &&
                status.findViewById<TextView>(R.id.notification_count).text == unread.toString()
        }
    }

    /** The app stays in the background past its auto sign-out alarm (the one alarm the screens set), which goes off. */
    private fun leftPastTheAlarm() {
        // Robolectric's AlarmManager shadow lists the scheduled alarms; single() fails the test if
        // none or more than one is set.
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        alarms.fireAlarm(alarms.scheduledAlarms.single())
        Screens.idle()
    }

    /**
     * Shared by the two address tests: signs in, opens Settings from the drawer and its address
     * row, then waits until the form holds the street the server starts with, so the edits that
     * follow replace loaded data.
     */
    private fun openBillingAddress(): Activity {
        val settings = Screens.openFromDrawer(UtilNavigationDrawer.SETTINGS, SettingsActivity::class.java, Screens.logIn(JORDAN, PASSWORD))
        settings.findViewById<View>(R.id.update_address).performClick()
        val address = Screens.start(Screens.startedFrom(settings, BillingAddressActivity::class.java))
        Screens.waitUntil("the form shows the address") {
            address.findViewById<FloatingEditText>(R.id.address_1_input).text == "1450 Maple Ridge Rd"
        }
        return address
    }

    /** Customer 5001's PRIMARY contact information on the stand-in. */
    private fun contactInfo() = standIn.server.state().customer(5001).getAsJsonArray("contactInfo")
        .map { it.asJsonObject }.single { it["addressType"].asString == "PRIMARY" }

    private companion object {
        const val JORDAN = "jordan.miller@example.com"
        const val PASSWORD = "Kenergy#2024"
    }
}
