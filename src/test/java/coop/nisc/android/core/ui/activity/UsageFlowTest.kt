/*
 * Signs the member in before every test, opens My Usage through the drawer and picks an account,
 * then compares what the summary shows with what the rule's server computes and what the app
 * stored in its Room database. Text found on screen is turned back into numbers by amount, and
 * server totals are formatted by kwh, so the tests compare values, not only labels. changeSettings
 * and the meter description test start a screen from an intent the summary fired and hand its
 * result back through the summary's shadow. The class-wide RunningJobScheduler shadow applies to
 * every test.
 */
package coop.nisc.android.core.ui.activity

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.database.impl.NiscMobileRoomDatabase
import coop.nisc.android.core.server.StandInRule
import coop.nisc.android.core.server.service.RunningJobScheduler
import coop.nisc.android.core.ui.widget.FloatingEditText
import coop.nisc.android.core.util.UtilNavigationDrawer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.math.BigDecimal
import java.util.Locale

/**
 * My Usage: an account's usage summary from the readings the fetch stores, the net meter's readings,
 * the usage settings and meter descriptions, entering a meter reading, and a telecom-only utility's usage.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RunningJobScheduler::class])
class UsageFlowTest {

    /**
     * A fresh rule per test, so each test starts from the server's initial readings and meters.
     */
    @get:Rule
    val standIn = StandInRule()

    /**
     * A getter, looked up each time after the runner has set up the application; it gives the
     * database and strings.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun signIn() {
        // Every test starts signed in as MEMBER; the telecom test then signs another member in
        // through the log-in screen.
        standIn.startSession(MEMBER, PASSWORD)
    }

    @Test
    fun theSummaryShowsThePeriodsTotalFromTheStoredReadings() {
        val usage = openUsage("100234")

        val today = standIn.server.state().today()
        // The server's total for meter 1002341 from the first of the month up to tomorrow, so
        // today is included; !! fails the test if it has none.
        val expected = standIn.server.state().usage(100234, "1002341", today.withDayOfMonth(1), today.plusDays(1))!!
        Screens.waitUntil("the period's usage shows") { shows(usage, "Usage: ${kwh(expected)}") }

        // The month's interval readings the fetch saved for that meter; only rows with no rate
        // type are counted.
        val stored = NiscMobileRoomDatabase.getInstance(app).intervalReadingDAO().getReadings("1002341", "KWH", "MONTH")
            .filter { it.rateType == null }
        // One stored reading per day so far, for example 17 on the 17th.
        assertEquals(today.dayOfMonth, stored.size)
        // The stored doubles, summed and rounded half-up to cents, must equal the server's total;
        // compareTo ignores scale, so 12.30 equals 12.3.
        assertEquals(0, expected.compareTo(BigDecimal.valueOf(stored.sumOf { it.value }).setScale(2, java.math.RoundingMode.HALF_UP)))
        assertTrue(shows(usage, "Home meter (M-883201)"))
    }

    @Test
    fun aTelecomOnlyUtilitysMemberSeesTheTelecomAccountsUsage() {
        // The current provider is switched before this member signs in, and its Usage entry leads
        // to TelecomUsageActivity.
        standIn.injector.getInstance(ServiceProviderContext::class.java).setCurrent("riverlinkfiber")
        val usage = openUsage("840001", Screens.logIn(DREW, "Fiber#Link7"), TelecomUsageActivity::class.java)

        val today = standIn.server.state().today()
        val expected = standIn.server.state().usage(840001, "8400011", today.withDayOfMonth(1), today.plusDays(1))!!
        Screens.waitUntil("the period's usage shows") { shows(usage, "Usage: ${kwh(expected)}") }
        assertTrue(shows(usage, "Fiber gateway (M-8400011)"))
    }

    @Test
    fun theNetMeterShowsItsTimeOfUseAndNetReadings() {
        val usage = openUsage("100235")

        // The wait is on one row; the other rows are then expected to be there already.
        Screens.waitUntil("the time-of-use readings show") { shows(usage, "On peak (time of use): ", partly = true) }
        for (row in listOf("Consumption: ", "Generation: ", "Net: ", "Off peak (time of use): ")) {
            assertTrue(row, shows(usage, row, partly = true))
        }
        // Consumption must equal generation plus net, and also on peak plus off peak; 0.31 allows
        // one cent for each of up to 31 days.
        val consumption = amount(usage, "Consumption: ")
        // Each day's reading is rounded to cents, so the sums may differ by a cent a day.
        assertEquals(consumption, amount(usage, "Generation: ") + amount(usage, "Net: "), 0.31)
        assertEquals(consumption, amount(usage, "On peak (time of use): ") + amount(usage, "Off peak (time of use): "), 0.31)
    }

    @Test
    fun costTurnedOffAndAMeterRenamedReachTheSummaryAndTheStandIn() {
        val usage = openUsage("100234")
        Screens.waitUntil("the usage shows") { shows(usage, "Usage: ", partly = true) }

        // Picking cost replaces the usage row, and the checks below show the two rows never appear
        // together.
        changeSettings(usage, R.id.display_cost_radiobutton)
        Screens.waitUntil("the cost shows") { shows(usage, "Cost: $", partly = true) }
        assertFalse(shows(usage, "Usage: ", partly = true))

        changeSettings(usage, R.id.display_usage_radiobutton)
        Screens.waitUntil("the usage shows again") { shows(usage, "Usage: ", partly = true) }
        assertFalse(shows(usage, "Cost: ", partly = true))

        shadowOf(usage).clickMenuItem(R.id.menu_meter_descriptions)
        // The request is kept so the description screen's result can be handed back to the summary
        // later.
        val request = Screens.nextStarted(usage)!!
        val descriptions = Screens.start(request)
        val list = descriptions.findViewById<RecyclerView>(R.id.meter_description_list)
        Screens.waitUntil("the meter is listed") { shows(descriptions, "Meter M-883201") }
        // Looked up inside the list, this finds the field of the first meter, the account's only
        // one here.
        list.findViewById<FloatingEditText>(R.id.meter_descrption_floating_edit_text).setText("Garage")
        descriptions.findViewById<View>(R.id.button_container).findViewById<View>(R.id.positive_button).performClick()
        Screens.waitUntil("the descriptions are saved") { descriptions.isFinishing }
        // The server keeps the name on the account's first service location.
        val location = standIn.server.state().account(100234).getAsJsonArray("serviceLocations")[0].asJsonObject
        assertEquals("Garage", location["meterDescription"].asString)

        // The description screen's result code is handed to the summary through its shadow; only
        // then is the summary checked for the new name.
        shadowOf(usage).receiveResult(request, shadowOf(descriptions).resultCode, null)
        Screens.waitUntil("the summary names the meter anew") { shows(usage, "Garage (M-883201)") }
    }

    @Test
    fun anEnteredReadingReachesTheStandIn() {
        val reading = openEnterMeterReading()
        // The form first shows the last reading the server holds, 48213.
        Screens.waitUntil("the meter's last reading shows") { shows(reading, "Last reading: 48213", partly = true) }

        // 48390 lies above that last reading of 48213.
        reading.findViewById<FloatingEditText>(R.id.meter_reading_value).setText("48390")
        reading.findViewById<View>(R.id.submit_button).performClick()

        Screens.waitUntil("the reading is sent") { Screens.dialogShows(reading, app.getString(R.string.enter_meter_reading_sent)) }
        val consumerRead = standIn.server.state().account(100234).getAsJsonArray("serviceLocations")[0].asJsonObject["consumerRead"].asJsonObject
        assertEquals(48390, consumerRead["lastReading"].asLong)
    }

    @Test
    fun anEmptyReadingShowsTheErrorAndSendsNothing() {
        val reading = openEnterMeterReading()
        val field = reading.findViewById<FloatingEditText>(R.id.meter_reading_value)

        // Nothing is typed, so the submit meets the empty check.
        reading.findViewById<View>(R.id.submit_button).performClick()
        Screens.idle()

        assertEquals(app.getString(R.string.enter_meter_reading_error_empty), field.error.toString())
        val consumerRead = standIn.server.state().account(100234).getAsJsonArray("serviceLocations")[0].asJsonObject["consumerRead"].asJsonObject
        // Still 48213, the reading the server started with.
        assertEquals(48213, consumerRead["lastReading"].asLong)
    }

    // region helpers
    /** Home (or [started]), the drawer's Usage ([screen]), then the location of [account]: its usage summary. */
    private fun openUsage(account: String, started: Activity = Screens.start(Intent(app, HomeActivity::class.java)),
                          screen: Class<out Activity> = SelectAccountForUsageActivity::class.java): Activity {
        // The default started activity is built when the call is made, unless a caller passes one,
        // as the telecom test does with its log-in result.
        val usage = Screens.openFromDrawer(UtilNavigationDrawer.USAGE, screen, started)
        val list = usage.findViewById<ListView>(android.R.id.list)
        // A lambda so each poll rereads the adapter; rows are the items' toString values, and
        // empty while there is no adapter.
        val rows = { list.adapter?.let { a -> (0 until a.count).map { a.getItem(it).toString() } }.orEmpty() }
        Screens.waitUntil("account $account is listed") { rows().any { it.startsWith("Account $account") } }
        val row = rows().indexOfFirst { it.startsWith("Account $account") }
        // getChildAt counts visible rows only, so the first visible position is subtracted, e.g.
        // row 5 with 2 first visible is child 3; an off-screen row falls back to the list itself,
        // and 0 is passed as the id.
        list.performItemClick(list.getChildAt(row - list.firstVisiblePosition) ?: list, row, 0L)
        Screens.idle()
        return usage
    }

    /** Opens the usage settings from the summary's menu, picks [display] and saves; the summary gets the result. */
    private fun changeSettings(usage: Activity, display: Int) {
        shadowOf(usage).clickMenuItem(R.id.menu_usage_settings)
        var request: Intent? = null
        // The intent is kept from the poll that found it, since it is needed both to start the
        // settings and to return their result.
        Screens.waitUntil("the usage settings are started") { Screens.nextStarted(usage)?.also { request = it } != null }
        val settings = Screens.start(request!!)
        // The usage radio button is awaited whatever display is picked, as the sign that the form
        // is shown.
        Screens.waitUntil("the settings show") { settings.findViewById<View>(R.id.display_usage_radiobutton)?.isShown == true }
        settings.findViewById<View>(display).performClick()
        settings.findViewById<View>(R.id.save_button).performClick()
        // Saving must finish the settings at once, with no wait.
        assertTrue(settings.isFinishing)
        // Passing the settings' result code to the summary lets it redraw in the new display.
        shadowOf(usage).receiveResult(request, shadowOf(settings).resultCode, null)
        Screens.idle()
    }

    /** Home, then the drawer's Enter Meter Readings (under Bill & Pay). */
    private fun openEnterMeterReading(): Activity =
        Screens.openFromDrawer(UtilNavigationDrawer.ENTER_METER_READINGS, EnterMeterReadingActivity::class.java)

    /**
     * partly = true also matches text that merely contains [text]; by default the whole text must
     * match.
     */
    private fun shows(activity: Activity, text: String, partly: Boolean = false): Boolean =
        Screens.textViews(activity.window.decorView, text, partly).isNotEmpty()

    /** The amount (kWh) of the row starting with [label]. */
    private fun amount(activity: Activity, label: String): Double =
        Screens.textViews(activity.window.decorView, label, partly = true).first().text.toString()
            .removePrefix(label).removeSuffix(" kWh").replace(",", "").toDouble()

    /**
     * Locale.US fixes comma grouping and a decimal point, so 1234.5 becomes "1,234.50 kWh", the
     * form the summary is expected to show.
     */
    private fun kwh(value: BigDecimal) = String.format(Locale.US, "%,.2f kWh", value)

    private companion object {
        const val MEMBER = "jordan.miller@example.com"
        const val PASSWORD = "Kenergy#2024"
        const val DREW = "drew.carter@example.com"
    }
}
