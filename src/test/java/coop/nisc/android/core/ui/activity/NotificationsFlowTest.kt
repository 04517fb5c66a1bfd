/*
 * Robolectric tests cover the bell's message list, the outage notification settings and a push
 * message posted by PushNotificationListenerService. signIn starts a session through the rule
 * before each test, so screens are opened directly by intent without the log-in UI. UI actions are
 * checked against standIn.server's member state (notification status and advancedSubscriptions)
 * and against the notifications that Robolectric's shadow NotificationManager records.
 * openOutageCategory and outageStartBox wait for the category screen to load before any box is
 * read.
 */
package coop.nisc.android.core.ui.activity

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.server.StandInRule
import coop.nisc.android.core.server.service.PushNotificationListenerService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The member's messages from the bell, their notification settings, and a push message. */
@RunWith(RobolectricTestRunner::class)
class NotificationsFlowTest {

    @get:Rule
    val standIn = StandInRule()

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun signIn() {
        // JUnit runs @Before methods inside the rule, so the session starts against this test's
        // server.
        standIn.startSession(MEMBER, PASSWORD)
    }

    @Test
    fun theBellListsTheMessagesAndOpeningOneMarksItRead() {
        val started = Screens.start(Intent(app, HomeActivity::class.java))
        Screens.waitUntil("Home shows the account") { Screens.current(started).findViewById<View>(R.id.home_account_due_date) != null }
        Screens.current(started).findViewById<View>(R.id.notification_menu_holder).performClick()
        // The bell starts the messages screen, which must be a NotificationActivity.
        val messages = Screens.start(Screens.nextStarted(Screens.current(started))!!)
        assertTrue(messages is NotificationActivity)

        val list = messages.findViewById<RecyclerView>(R.id.notification_list)
        // Both the adapter count and the laid-out children must reach three, since the titles are
        // read through getChildAt.
        Screens.waitUntil("the messages show") { (list.adapter?.itemCount ?: 0) == 3 && list.childCount == 3 }
        val titles = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.notification_title).text.toString() }
        assertEquals(listOf("Outage in your area", "Your bill is ready", "Power restored"), titles)
        // Two of the three messages start unread.
        Screens.waitUntil("the bell counts two unread") { bellCount(messages) == "2" }

        // Opening the first row drops the unread count to one, shows the message body and marks
        // N-3 read on the server.
        list.getChildAt(0).performClick()

        Screens.waitUntil("the bell counts one unread") { bellCount(messages) == "1" }
        assertTrue(Screens.dialogShows(messages, "Crews are working on an outage near 1450 Maple Ridge Rd."))
        assertEquals("READ", notification("N-3")["status"].asString)
    }

    @Test
    fun anEmailSubscribedToAnOutageNotificationIsSavedAndShownAgain() {
        val category = openOutageCategory()
        val email = outageStartBox(category, "Email: $MEMBER")
        email.performClick()
        // Saving sends the changed box to the server, which is polled below.
        category.findViewById<View>(R.id.advanced_settings_save).performClick()

        Screens.waitUntil("the stand-in holds the subscription") {
            standIn.server.state().member(MEMBER).getAsJsonArray("advancedSubscriptions").map { it.asJsonObject }
                .any { it["notificationDefinitionId"].asString == "OUTAGE_START" && it["transportType"].asString == "EMAIL" }
        }
        // The screen is reopened by intent with the "OUTAGE" extra, the same extra
        // openOutageCategory checks on the row's intent.
        val reopened = Screens.start(Intent(app, DisplayAdvancedSettingsActivity::class.java).putExtra("category", "OUTAGE"))
        assertTrue(outageStartBox(reopened, "Email: $MEMBER").isChecked)
        // The text box was already on before the test and must stay on beside the new email.
        assertTrue(outageStartBox(reopened, "Text: 270-555-0124").isChecked)
    }

    @Test
    fun leavingANotificationWithoutAContactShowsTheMessageAndSavesNothing() {
        val category = openOutageCategory()
        val text = outageStartBox(category, "Text: 270-555-0124")
        // The text contact starts checked, so the click leaves the notification with no contact.
        assertTrue(text.isChecked)
        text.performClick()
        category.findViewById<View>(R.id.advanced_settings_save).performClick()
        // The refusal shows without a server call, so idling is enough before checking the dialog.
        Screens.idle()

        assertTrue(Screens.dialogShows(category,
            "Choose at least one contact for Outage started: your utility does not allow unsubscribing from it."))
        // Only the earlier SMS subscription remains, which shows that the refused save stored
        // nothing.
        val saved = standIn.server.state().member(MEMBER).getAsJsonArray("advancedSubscriptions").map { it.asJsonObject }
        assertEquals(listOf("OUTAGE_START SMS 270-555-0124"),
            saved.map { "${it["notificationDefinitionId"].asString} ${it["transportType"].asString} ${it["destination"].asString}" })
    }

    @Test
    fun aPushMessagePostsANotificationThatOpensTheApp() {
        // Robolectric builds and creates the service, so handleIntent can be called directly.
        val service = Robolectric.buildService(PushNotificationListenerService::class.java).create().get()

        service.handleIntent(Intent("com.google.android.c2dm.intent.RECEIVE")
            .putExtra("title", "Outage update")
            .putExtra("message", "Crews expect power back by 6 PM.")
            .putExtra("messageId", "P-1")
            .putExtra("domain", "kenergycorp"))

        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single requires exactly one notification to be posted, with the title and text from the
        // extras.
        val posted = shadowOf(manager).allNotifications.single()
        assertEquals("Outage update", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Crews expect power back by 6 PM.", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        // The second message has no title extra.
        service.handleIntent(Intent("com.google.android.c2dm.intent.RECEIVE")
            .putExtra("message", "Crews are on site.")
            .putExtra("messageId", "P-2")
            .putExtra("domain", "kenergycorp"))
        // Every posted notification's content intent must start LoginActivity; nextStartedActivity
        // consumes each intent, so each pass reads its own.
        for (notification in shadowOf(manager).allNotifications) {
            notification.contentIntent.send()
            assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        }
    }

    /** Opens the notification settings (as Settings does) and there the outage category. */
    private fun openOutageCategory(): android.app.Activity {
        val settings = Screens.start(Intent(app, ManageNotificationsActivity::class.java))
        Screens.waitUntil("the categories show") { Screens.textViews(settings.window.decorView, "Outages").isNotEmpty() }
        (Screens.textViews(settings.window.decorView, "Outages").single().parent.parent as View).performClick()
        // !! fails if the category row started nothing.
        val next = Screens.nextStarted(settings)!!
        assertEquals("OUTAGE", next.getStringExtra("category"))
        return Screens.start(next)
    }

    /** The box of [label] under "Outage started", the outage category's first notification. */
    private fun outageStartBox(screen: android.app.Activity, label: String): CheckBox {
        Screens.waitUntil("the outage notifications show") { Screens.textViews(screen.window.decorView, "Outage started").isNotEmpty() }
        // The label can match boxes under several notifications; first takes the one under "Outage
        // started", the category's first notification.
        return Screens.textViews(screen.window.decorView, label).filterIsInstance<CheckBox>().first()
    }

    /**
     * Yields null when the count holder is missing or not visible, so waits on "2" or "1" stay
     * false until the count shows.
     */
    private fun bellCount(activity: android.app.Activity): String? =
        activity.findViewById<View>(R.id.notification_count_holder)?.takeIf { it.visibility == View.VISIBLE }
            ?.let { activity.findViewById<TextView>(R.id.notification_count).text.toString() }

    /**
     * single requires exactly one notification with that id.
     */
    private fun notification(id: String) =
        standIn.server.state().member(MEMBER).getAsJsonArray("notifications").map { it.asJsonObject }.single { it["id"].asString == id }

    private companion object {
        const val MEMBER = "jordan.miller@example.com"
        const val PASSWORD = "Kenergy#2024"
    }
}
