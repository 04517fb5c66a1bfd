/*
 * Walks a signed-in member through the notification settings to the usage and budget alert
 * screens, and checks what the rule's server keeps in the member's complexSubscriptions.
 * openAlerts reaches an alert row from Settings; pickAccounts and openBudgetAlert then choose
 * accounts on the list it opens. Each helper starts the screen the previous step launched, so they
 * run in that order. alerts filters the server's subscriptions by event type so each test can see
 * saves and removals.
 */
package coop.nisc.android.core.ui.activity

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import coop.nisc.android.core.R
import coop.nisc.android.core.server.StandInRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** From the notification settings a member sets and removes usage alerts on picked accounts and a budget alert on one. */
@RunWith(RobolectricTestRunner::class)
class UsageAndBudgetAlertsFlowTest {

    /**
     * A fresh rule per test, so both tests start with no alerts on the server.
     */
    @get:Rule
    val standIn = StandInRule()

    @Test
    fun usageThresholdsOnOneOfTwoPickedAccountsAreSavedShownAgainAndRemoved() {
        val home = Screens.logIn(MEMBER, PASSWORD)
        // Both accounts are picked, but thresholds are typed only on the first account's step.
        var thresholds = pickAccounts(openAlerts(home, "Usage Alerts"), "Account 100234 · Electric", "Account 100235 · Electric")
        thresholds.findViewById<EditText>(R.id.daily_high_value).setText("60")
        thresholds.findViewById<EditText>(R.id.hourly_high_value).setText("8")
        thresholds.findViewById<View>(R.id.continue_btn).performClick()
        // Continue moves on to the second account on the same activity; the wait is on its name.
        Screens.waitUntil("the second account shows") { Screens.textViews(thresholds.window.decorView, "Account 100235 · Electric").isNotEmpty() }
        // Recreating checks the step reached survives a configuration change; the reference is
        // replaced because the recreated activity is a new object.
        thresholds = Screens.recreate(thresholds)
        assertEquals("a rotation keeps the second account", 1, Screens.textViews(thresholds.window.decorView, "Account 100235 · Electric").size)
        // The second account is passed with its fields blank.
        thresholds.findViewById<View>(R.id.continue_btn).performClick()
        Screens.waitUntil("the screen closes") { thresholds.isFinishing }

        // Only account 100234 has a POWER_USAGE alert, holding the thresholds typed for it; the
        // blank second account saved none.
        val saved = alerts("POWER_USAGE")
        assertEquals(listOf(100234L), saved.map { it["acctNbr"].asLong })
        assertEquals(60, saved.single().getAsJsonObject("parameters")["dailyHighThreshold"].asInt)
        assertEquals(8, saved.single().getAsJsonObject("parameters")["hourlyHighThreshold"].asInt)

        // Reopening with just the first account reads the saved values back; the daily low field
        // stays empty since nothing was typed there.
        val reopened = pickAccounts(openAlerts(home, "Usage Alerts"), "Account 100234 · Electric")
        assertEquals("60", reopened.findViewById<EditText>(R.id.daily_high_value).text.toString())
        assertEquals("8", reopened.findViewById<EditText>(R.id.hourly_high_value).text.toString())
        assertEquals("", reopened.findViewById<EditText>(R.id.daily_low_value).text.toString())
        // Emptying both thresholds and continuing removes the alert rather than saving an empty
        // one.
        reopened.findViewById<EditText>(R.id.daily_high_value).setText("")
        reopened.findViewById<EditText>(R.id.hourly_high_value).setText("")
        reopened.findViewById<View>(R.id.continue_btn).performClick()
        Screens.waitUntil("the alert is removed") { alerts("POWER_USAGE").isEmpty() }
    }

    @Test
    fun aBudgetAlertOf150IsSavedAndRemovedAndAnEmptyOrZeroAmountShowsTheError() {
        val home = Screens.logIn(MEMBER, PASSWORD)
        val threshold = openBudgetAlert(home)
        val amount = threshold.findViewById<EditText>(R.id.budget_threshold_value)

        // An empty and a zero amount each give the same error, checked after its own click on the
        // one screen.
        for (entered in listOf("", "0")) {
            amount.setText(entered)
            threshold.findViewById<View>(R.id.continue_button).performClick()
            Screens.idle()
            assertEquals(threshold.getString(R.string.budget_alert_error_amount), amount.error?.toString())
        }
        // Neither attempt reached the server.
        assertEquals(emptyList<JsonObject>(), alerts("BUDGET_ALERT"))

        amount.setText("150")
        threshold.findViewById<View>(R.id.continue_button).performClick()
        Screens.waitUntil("the stand-in holds the alert") { alerts("BUDGET_ALERT").isNotEmpty() }
        val alert = alerts("BUDGET_ALERT").single()
        assertEquals(100234L, alert["acctNbr"].asLong)
        // stripTrailingZeros with toPlainString compares the amount as text whatever its scale:
        // 150.00 becomes 1.5E+2, which toPlainString writes as 150.
        assertEquals("150", alert.getAsJsonObject("parameters")["threshold"].asBigDecimal.stripTrailingZeros().toPlainString())
        // A budget alert carries no usage thresholds.
        assertNull(alert.getAsJsonObject("parameters")["dailyHighThreshold"])

        val reopened = openBudgetAlert(home)
        assertEquals("150", reopened.findViewById<EditText>(R.id.budget_threshold_value).text.toString())
        // The reopened screen must offer the remove item in its options menu, which is then
        // clicked through Robolectric's activity shadow.
        assertNotNull(shadowOf(reopened).optionsMenu.findItem(R.id.budget_alert_remove))
        shadowOf(reopened).clickMenuItem(R.id.budget_alert_remove)
        Screens.waitUntil("the alert is removed") { alerts("BUDGET_ALERT").isEmpty() }
    }

    /** The budget amount of account 100234, picked on the budget alerts' account list. */
    private fun openBudgetAlert(home: Activity): Activity {
        val accounts = openAlerts(home, "Budget Alerts")
        Screens.waitUntil("the accounts show") { Screens.textViews(accounts.window.decorView, "Account 100234 · Electric").isNotEmpty() }
        // single() fails if the account is listed more than once; its row is ticked, then the
        // list's positive button continues.
        Screens.textViews(accounts.window.decorView, "Account 100234 · Electric").single().performClick()
        accounts.findViewById<View>(R.id.positive_button).performClick()
        return Screens.start(Screens.startedFrom(accounts, BudgetAlertThresholdActivity::class.java))
    }

    /** Opens Settings from [home]'s drawer, its notifications row, and there the row [title] (below the categories); the screen it starts. */
    private fun openAlerts(home: Activity, title: String): Activity {
        // Opened by the drawer's label text rather than a UtilNavigationDrawer constant.
        val settings = Screens.openFromDrawer("Settings", SettingsActivity::class.java, home)
        settings.findViewById<View>(R.id.manage_notifications).performClick()
        // The notifications screen is started from whatever intent Settings fired, without
        // checking its class.
        val notifications = Screens.start(Screens.nextStarted(settings)!!)
        val rows = notifications.findViewById<RecyclerView>(R.id.advanced_mode_category_list)
        Screens.waitUntil("the $title row shows") {
            // The alert rows lie below the categories and may be off screen, so each poll scrolls
            // to the last item; with no adapter yet, 1 - 1 scrolls to position 0.
            rows.scrollToPosition((rows.adapter?.itemCount ?: 1) - 1)
            Screens.textViews(notifications.window.decorView, title).isNotEmpty()
        }
        (Screens.textViews(notifications.window.decorView, title).single().parent.parent as View).performClick()
        return Screens.start(Screens.nextStarted(notifications)!!)
    }

    /** Ticks [accounts] in the account picker [picker] and continues; the thresholds screen. */
    private fun pickAccounts(picker: Activity, vararg accounts: String): Activity {
        val list = picker.findViewById<ListView>(android.R.id.list)
        for (account in accounts) {
            Screens.waitUntil("$account is listed") { Screens.textViews(list, account).isNotEmpty() }
            // Climbs from the matching text through its parents to the list's direct child, the
            // one view the list can give a position for.
            val row = generateSequence(Screens.textViews(list, account).single() as View) { it.parent as? View }.first { it.parent == list }
            val position = list.getPositionForView(row)
            // Clicking with the row's position and its adapter id acts as a tap that ticks the
            // account.
            list.performItemClick(row, position, list.adapter.getItemId(position))
        }
        picker.findViewById<View>(R.id.positive_button).performClick()
        return Screens.start(Screens.startedFrom(picker, PowerUsageSelectThresholdActivity::class.java))
    }

    /**
     * Reads the server's current state on every call, so polling sees new saves and removals;
     * empty when no alert of the type exists.
     */
    private fun alerts(type: String): List<JsonObject> =
        standIn.server.state().member(MEMBER).getAsJsonArray("complexSubscriptions").map { it.asJsonObject }
            .filter { it["eventType"].asString == type }

    private companion object {
        const val MEMBER = "jordan.miller@example.com"
        const val PASSWORD = "Kenergy#2024"
    }
}
