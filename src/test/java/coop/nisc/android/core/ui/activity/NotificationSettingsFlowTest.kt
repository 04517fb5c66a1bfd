/*
 * Robolectric tests open Settings > Notifications with openNotifications, start a row's screen
 * with tapRow, and toggle contact boxes found by box. After each change the test polls
 * standIn.server's member state until it matches. billing, complex and reminders read the member's
 * subscription arrays and flatten or filter them, so assertions compare plain strings or short
 * lists. The same state then decides what a reopened screen shows.
 */
package coop.nisc.android.core.ui.activity

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import coop.nisc.android.core.R
import coop.nisc.android.core.server.StandInRule
import coop.nisc.android.core.util.UtilNavigationDrawer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * From Settings > Notifications: a category's settings as a whole, an account's payment reminder
 * and a prepaid account's balance alert.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationSettingsFlowTest {

    @get:Rule
    val standIn = StandInRule()

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Test
    fun aCategoryTurnedOnForTheTextContactAndOffForEmailIsHeldAndShownAgain() {
        val notifications = openNotifications(JORDAN, "Kenergy#2024")
        // tapRow only returns the intent; Screens.start is what opens the billing screen.
        val billing = Screens.start(tapRow(notifications, "Billing: all notifications"))
        box(billing, "270-555-0124").performClick()
        // Saving is asynchronous, so each box click is followed by a poll of the server's billing
        // entries.
        Screens.waitUntil("the text contact gets billing") { billing(JORDAN).contains("SMS 270-555-0124 true") }
        box(billing, JORDAN).performClick()
        Screens.waitUntil("email no longer gets billing") { billing(JORDAN).contains("EMAIL $JORDAN false") }
        // Sorting makes the check independent of the server's order; exactly these two billing
        // entries must exist.
        assertEquals(listOf("EMAIL $JORDAN false", "SMS 270-555-0124 true"), billing(JORDAN).sorted())

        // Reopening from the same notifications screen shows the boxes rebuilt from the stored
        // subscriptions.
        val reopened = Screens.start(tapRow(notifications, "Billing: all notifications"))
        assertTrue(box(reopened, "270-555-0124").isChecked)
        assertFalse(box(reopened, JORDAN).isChecked)
        assertFalse(box(reopened, "270-555-0123").isChecked)
    }

    @Test
    fun aPaymentReminderSetTo5DaysThen3IsTurnedOff() {
        val reminder = Screens.start(tapRow(openNotifications(JORDAN, "Kenergy#2024"), "Payment reminder: account 100235"))
        val days = reminder.findViewById<Spinner>(R.id.reminder_days_spinner)
        // The day choices must start at 3.
        assertEquals(3, days.getItemAtPosition(0))

        // Setting 5 and then 3 shows that a second save replaces the reminder instead of adding
        // one.
        for (n in listOf(5, 3)) {
            Screens.waitUntil("the reminder's settings show") { days.isShown }
            // The item index is the first whose value equals n; first throws if the spinner has no
            // such choice.
            days.setSelection((0 until days.count).first { days.getItemAtPosition(it) == n })
            reminder.findViewById<View>(R.id.continue_btn).performClick()
            // Comparing with listOf(n) requires exactly one reminder for the account, with that
            // day count.
            Screens.waitUntil("the reminder is $n days before") { reminders(100235).map { it["parameters"].asJsonObject["daysBeforeDue"].asInt } == listOf(n) }
        }
        assertEquals(JORDAN, reminders(100235).single()["destination"].asString)

        Screens.waitUntil("Turn off shows") { reminder.findViewById<View>(R.id.turn_off_btn).isShown }
        reminder.findViewById<View>(R.id.turn_off_btn).performClick()
        Screens.waitUntil("the reminder is gone") { reminders(100235).isEmpty() }
    }

    @Test
    fun aPrepaidBalanceAlertOf15IsHeldAndAnEmptyOrZeroAmountSavesNothing() {
        val alerts = Screens.start(tapRow(openNotifications(RILEY, "Prepaid#2024"), "Prepaid balance alerts"))
        val list = alerts.findViewById<RecyclerView>(R.id.accounts_list)
        Screens.waitUntil("the prepaid account shows") { Screens.textViews(list, "Account 100640").isNotEmpty() }
        val amount = list.findViewById<EditText>(R.id.prepaid_alert_amount)

        // Both an empty and a zero amount must raise the same message; idle is enough because the
        // refusal is shown without a server call.
        for (wrong in listOf("", "0")) {
            amount.setText(wrong)
            list.findViewById<View>(R.id.prepaid_alert_save).performClick()
            Screens.idle()
            assertTrue(Screens.dialogShows(alerts, app.getString(R.string.manage_notifications_prepaid_amount_required)))
        }
        // Neither refused amount may have stored an alert.
        assertTrue(complex(RILEY).isEmpty())

        amount.setText("15")
        list.findViewById<View>(R.id.prepaid_alert_save).performClick()
        Screens.waitUntil("the stand-in holds the alert") { complex(RILEY).isNotEmpty() }
        val alert = complex(RILEY).single()
        // The three fields are joined into one string so a single assertion checks type, account
        // and destination.
        assertEquals("PREPAID_CUT_OFF 100640 $RILEY", "${alert["eventType"].asString} ${alert["acctNbr"].asLong} ${alert["destination"].asString}")
        // The threshold is read as a double, so it is compared within 0.001.
        assertEquals(15.0, alert["parameters"].asJsonObject["balanceThreshold"].asDouble, 0.001)
    }

    /** Logs [member] in and opens Settings > Notifications. */
    private fun openNotifications(member: String, password: String): Activity {
        val settings = Screens.openFromDrawer(UtilNavigationDrawer.SETTINGS, SettingsActivity::class.java, Screens.logIn(member, password))
        Screens.waitUntil("the Notifications row shows") { settings.findViewById<View>(R.id.manage_notifications).isShown }
        settings.findViewById<View>(R.id.manage_notifications).performClick()
        // The Notifications row must be shown before it is clicked, and the click must start
        // ManageNotificationsActivity.
        return Screens.start(Screens.startedFrom(settings, ManageNotificationsActivity::class.java))
    }

    /** Taps the notification screen's row titled [title]; the screen it starts. */
    private fun tapRow(notifications: Activity, title: String): Intent {
        // The clickable row is two levels above the title text, so the click goes to the title's
        // grandparent.
        Screens.waitUntil("the row $title shows") { Screens.textViews(notifications.window.decorView, title).isNotEmpty() }
        (Screens.textViews(notifications.window.decorView, title).single().parent.parent as View).performClick()
        // !! fails the test if the tap started no screen.
        return Screens.nextStarted(notifications)!!
    }

    private fun box(screen: Activity, destination: String): CheckBox {
        // A destination's text can appear on other views too; only the CheckBox carrying it
        // counts, and single fails if there is more than one.
        Screens.waitUntil("the box of $destination shows") { Screens.textViews(screen.window.decorView, destination).any { it is CheckBox } }
        return Screens.textViews(screen.window.decorView, destination).filterIsInstance<CheckBox>().single()
    }

    /**
     * Each BILLING subscription becomes "transport destination enabled", which the tests compare
     * as text.
     */
    private fun billing(member: String): List<String> =
        standIn.server.state().member(member).getAsJsonArray("eventCategorySubscriptions").map { it.asJsonObject }
            .filter { it["eventCategoryId"].asString == "BILLING" }
            .map { "${it["transportType"].asString} ${it["destination"].asString} ${it["enabled"].asBoolean}" }

    private fun complex(member: String): List<JsonObject> =
        standIn.server.state().member(member).getAsJsonArray("complexSubscriptions").map { it.asJsonObject }

    /**
     * This always reads the complex subscriptions of the member in the first companion constant,
     * filtered to payment reminders of one account.
     */
    private fun reminders(acctNbr: Long): List<JsonObject> =
        complex(JORDAN).filter { it["eventType"].asString == "PAYMENT_REMINDER" && it["acctNbr"].asLong == acctNbr }

    private companion object {
        const val JORDAN = "jordan.miller@example.com"
        const val RILEY = "riley.brooks@example.com"
    }
}
