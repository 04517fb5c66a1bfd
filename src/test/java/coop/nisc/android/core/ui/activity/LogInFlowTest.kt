/*
 * Robolectric tests drive the sign-in, Home, drawer and sign-out screens through the Screens
 * helper, then check the result against the state held by standIn.server or by the rule's
 * injector. Screens.logIn hands back the Home activity, and later steps pass it to
 * Screens.current, openFromDrawer or nextStarted. Screens.waitUntil polls a condition until the UI
 * has caught up, so every assertion on a view that loads later comes after a wait. Some tests
 * change the server first, as with configure, or read values from it, such as the due date and the
 * two-factor code, so the expected values come from the same state the app reads.
 */
package coop.nisc.android.core.ui.activity

import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.StandInRule
import coop.nisc.android.core.util.FragmentTags
import coop.nisc.android.core.util.UtilNavigationDrawer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowDialog
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The log-in screen signs a member in (with the two-factor code when asked), Home shows the
 * member's bill, the drawer opens its screens and logging out returns to the log-in screen; with
 * biometrics, the next starts ask to enroll and then log in with the stored credentials once the check passes.
 */
@RunWith(RobolectricTestRunner::class)
class LogInFlowTest {

    @get:Rule
    val standIn = StandInRule()

    /**
     * This is a getter rather than a stored value, so it reads the application context of the
     * running Robolectric test each time.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Test
    fun theMemberLogsInAndHomeShowsTheBalanceAndDueDate() {
        val home = Screens.logIn(JORDAN, "Kenergy#2024")

        // The expected date comes from account 100234's summary rather than a fixed string, so the
        // assertion follows whatever date the server state holds.
        val dueDate = standIn.server.state().account(100234).getAsJsonObject("summary").get("dueDate").asString
        // The ISO-style "yyyy-MM-dd" value is parsed and then formatted in the MEDIUM US style
        // (abbreviated month, day, year), which the Home due-date text is expected to contain.
        val shownDate = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US)
            .format(SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(dueDate)!!)
        // The amount view can be missing until the bill loads, so the test waits for it before
        // reading text.
        Screens.waitUntil("Home shows the amount due") { Screens.current(home).findViewById<TextView>(R.id.home_account_amount_due) != null }
        assertTrue(Screens.current(home).findViewById<TextView>(R.id.home_account_amount_due).text.contains("$142.87"))
        assertTrue(Screens.current(home).findViewById<TextView>(R.id.home_account_due_date).text.contains(shownDate))
    }

    @Test
    fun aWrongPasswordShowsTheError() {
        // typeAndLogIn hands back the log-in screen itself, since a refused log-in never reaches
        // Home.
        val login = Screens.typeAndLogIn(JORDAN, "wrong password")

        val message = app.getString(R.string.login_dialog_msg_invalid_credentials)
        Screens.waitUntil("the error shows") { Screens.dialogShows(login, message) }
        // A null next intent shows that the refused log-in started no other screen.
        assertNull(Screens.nextStarted(login))
    }

    @Test
    fun theTwoFactorMemberEntersTheCodeTheStandInSent() {
        val login = Screens.typeAndLogIn(CASEY, "Secure#Pass9")
        // The code field can only be filled once the two-factor container is shown.
        Screens.waitUntil("the code is asked for") { login.findViewById<View>(R.id.two_factor_container).isShown }

        // The code is read from the server's state for this member, so the test does not depend on
        // a fixed code.
        login.findViewById<EditText>(R.id.auth_code).setText(standIn.server.state().twoFactorCode(CASEY))
        login.findViewById<View>(R.id.login_login_btn).performClick()

        // The second click submits the code, and openHome checks that it leads to Home.
        Screens.openHome(login)
    }

    @Test
    fun aUtilityThatNeedsANewerAppShowsTheStoreDialog() {
        // This sets minVersionAndroid for the utility before logging in, so the version check made
        // during log-in raises the store dialog asserted below.
        standIn.server.configure("kenergycorp", "minVersionAndroid", 73)
        val home = Screens.logIn(JORDAN, "Kenergy#2024")

        // The cast fails if the latest dialog is not an AlertDialog, which pins down which dialog
        // is checked.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.generic_dialog_msg_unsupported_api_level),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // A non-cancelable dialog cannot be dismissed with Back or an outside tap, so the neutral
        // button is the only way out.
        assertFalse(shadowOf(dialog).isCancelable)
        // No store app here: the dialog closes and the screen stays.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        // Idling runs the work posted by the click before isFinishing is read.
        Screens.idle()
        assertFalse(home.isFinishing)
    }

    @Test
    fun settingsSignOutReturnsToTheLogInScreenWithTheSessionClearedAndThePasswordLogsInAgain() {
        // openFromDrawer takes the drawer item, the activity class it must start and the screen to
        // start from.
        val settings = Screens.openFromDrawer(UtilNavigationDrawer.SETTINGS, SettingsActivity::class.java, Screens.logIn(JORDAN, "Kenergy#2024"))
        settings.findViewById<View>(R.id.sign_out).performClick()

        // startedFrom yields the intent sign-out started, which must target LoginActivity; it is
        // only started after the cleared preferences are checked.
        val next = Screens.startedFrom(settings, LoginActivity::class.java)
        // Both stored credentials must be gone, otherwise the next log-in screen could sign in on
        // its own.
        val preferences = standIn.injector.getInstance(PreferenceManager::class.java).providerPreferences
        assertNull(preferences.getString("user", null))
        assertNull(preferences.getString("password", null))
        val login = Screens.start(next)
        // An empty password field and no next screen show that the log-in screen neither refills
        // the password nor signs in automatically.
        assertEquals("", login.findViewById<EditText>(R.id.login_password).text.toString())
        assertNull(Screens.nextStarted(login))
        login.findViewById<EditText>(R.id.login_user_name).setText(JORDAN)
        login.findViewById<EditText>(R.id.login_password).setText("Kenergy#2024")
        login.findViewById<View>(R.id.login_login_btn).performClick()
        Screens.openHome(login)
    }

    @Test
    fun withBiometricsTheNextStartsAskToEnrollThenThePassedCheckOpensHome() {
        Screens.logIn(JORDAN, "Kenergy#2024")

        // This is the second start after a successful log-in, which is where enrollment is
        // offered.
        val asked = Screens.start(Intent(app, LoginActivity::class.java))
        Screens.waitUntil("the enrollment is asked") { Screens.dialogShows(asked, app.getString(R.string.biometric_enroll_message)) }
        // The enrollment is found by its fragment tag; the casts fail unless it is a
        // DialogFragment that holds an AlertDialog.
        val enrollment = (asked as FragmentActivity).supportFragmentManager.findFragmentByTag(FragmentTags.BIOMETRIC_AUTHENTICATION_DIALOG)
        ((enrollment as DialogFragment).dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Accepting enrollment leads to the biometric prompt, and passing it must open Home.
        passTheCheck()
        Screens.openHome(asked)

        // On the third start the test goes straight to the prompt with no enrollment step, and the
        // stored credentials open Home.
        val next = Screens.start(Intent(app, LoginActivity::class.java))
        passTheCheck()
        Screens.openHome(next)
    }

    /** The device's biometric prompt (Robolectric's shadow of it) shows and the check passes. */
    private fun passTheCheck() {
        // Authenticating with no prompt showing would have nothing to pass, so the test waits
        // until one exists.
        Screens.waitUntil("the biometric prompt shows") { ShadowBiometricPrompt.getCurrentPrompt() != null }
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
    }

    @Test
    fun theDrawersSettingsItemOpensSettings() {
        val home = Screens.logIn(JORDAN, "Kenergy#2024")
        val menu = home.findViewById<ExpandableListView>(R.id.navigationMenu)
        // The adapter can be null or empty until the drawer loads; ?: 0 keeps the wait false until
        // then.
        Screens.waitUntil("the drawer has its items") { (menu.expandableListAdapter?.groupCount ?: 0) > 0 }

        // Settings is the drawer's last item.
        val position = menu.getFlatListPosition(
            ExpandableListView.getPackedPositionForGroup(menu.expandableListAdapter.groupCount - 1))
        // getChildAt takes an index among visible children, hence position minus
        // firstVisiblePosition; if that row is off screen it is null and the list itself is passed
        // as the view.
        menu.performItemClick(menu.getChildAt(position - menu.firstVisiblePosition) ?: menu, position, 0L)

        // If no screen was started, the safe calls yield null and the assertion fails.
        assertEquals(SettingsActivity::class.java.name, Screens.nextStarted(home)?.component?.className)
    }

    /**
     * These are the member log-in names shared by the tests above.
     */
    private companion object {
        const val JORDAN = "jordan.miller@example.com"
        const val CASEY = "casey.wong@example.com"
    }
}
