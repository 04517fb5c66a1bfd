/*
 * Starts the app with no utility chosen and follows it from the launcher to the welcome picker,
 * then searches for a utility by name. startedBy checks that each screen handed over is of the
 * expected class before it is started, and the companion holds those class names. After
 * confirming, the test reads the current domain from ServiceProviderContext through the rule's
 * injector and checks that the log-in screen names the chosen utility.
 */
package coop.nisc.android.core.ui.activity

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.server.StandInRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * From a fresh start (no utility chosen) the launcher leads to the picker; a utility found by name
 * and confirmed becomes current, and its log-in screen shows it.
 */
@RunWith(RobolectricTestRunner::class)
class UtilityPickerFlowTest {

    /**
     * domain = null leaves no utility current, which is what sends the launcher on to the picker.
     */
    @get:Rule
    val standIn = StandInRule(domain = null)

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun grantLocation() {
        // Granted, the picker asks no question (and finds no location on this device).
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    @Test
    fun aUtilityFoundByNameAndConfirmedOpensItsLogInScreen() {
        val welcome = launchToPicker()

        // Setting the text alone starts the search; no button is clicked.
        search(welcome, "kenergy")
        val results = welcome.findViewById<View>(R.id.nearby_utility_btn_container)
        Screens.waitUntil("the results list Kenergy") { Screens.textViews(results, "Kenergy").isNotEmpty() }
        (Screens.textViews(results, "Kenergy").single().parent as View).performClick()

        val confirm = Screens.start(startedBy(welcome, CONFIRM))
        assertEquals("Kenergy", confirm.findViewById<TextView>(R.id.coop_confirm_name).text.toString())
        assertEquals("Henderson, KY 42420", confirm.findViewById<TextView>(R.id.coop_confirm_city_state_zip).text.toString())
        confirm.findViewById<View>(R.id.coop_confirm_btn).performClick()

        // The current domain is already set on the confirm click, before the log-in screen is
        // started.
        assertEquals("kenergycorp", standIn.injector.getInstance(ServiceProviderContext::class.java).currentDomain)
        val login = Screens.start(startedBy(confirm, LOGIN))
        // The confirm screen closes as it hands over to log-in.
        assertTrue(confirm.isFinishing)
        Screens.waitUntil("the log-in screen names Kenergy") {
            login.findViewById<TextView>(R.id.provider_text).text.contains("Kenergy")
        }
        // With a utility now chosen, the log-in screen starts nothing further.
        assertNull(Screens.nextStarted(login))
    }

    @Test
    fun aSearchWithoutMatchSaysSo() {
        val welcome = launchToPicker()

        search(welcome, "no such utility")

        val results = welcome.findViewById<View>(R.id.nearby_utility_btn_container)
        Screens.waitUntil("the no-match message shows") {
            Screens.textViews(results, app.getString(R.string.welcome_btn_no_service_providers)).isNotEmpty()
        }
        // A search with no match starts no screen.
        assertNull(Screens.nextStarted(welcome))
    }

    /** Opens the launcher as the home screen does; with no utility chosen it hands over to the picker. */
    private fun launchToPicker(): Activity {
        // The package's launch intent must name LoginActivity, so the launcher is the log-in
        // screen itself.
        val launcherIntent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(LOGIN, launcherIntent.component!!.className)
        val launcher = Screens.start(launcherIntent)
        // With no utility chosen the launcher starts the welcome picker and finishes, leaving only
        // the picker.
        val welcome = Screens.start(startedBy(launcher, WELCOME))
        assertTrue(launcher.isFinishing)
        return welcome
    }

    /**
     * Takes the next intent the activity started and fails unless it names the expected class; a
     * null intent also fails the assertion before !! is reached.
     */
    private fun startedBy(activity: Activity, expected: String): Intent {
        val intent = Screens.nextStarted(activity)
        assertEquals(expected, intent?.component?.className)
        return intent!!
    }

    private fun search(welcome: Activity, text: String) =
        welcome.findViewById<EditText>(R.id.manual_search_utility_name).setText(text)

    private companion object {
        val LOGIN: String = LoginActivity::class.java.name
        val WELCOME: String = WelcomeActivity::class.java.name
        val CONFIRM: String = ConfirmServiceProviderActivity::class.java.name
    }
}
