/*
 * Each test opens Settings as a signed-in member through openSettings, which starts a session,
 * opens Home and taps the drawer's last group. The two-factor tests then go on to Security and
 * drive its add, verify and delete steps, which all stay inside the Security activity. They check
 * both the contactRow text and the member's twoFactor record in the server state. The list tests
 * compare the additional users, registered accounts and stored payment methods on screen with that
 * member's records in the server state, so they follow whatever the seed holds.
 */
package coop.nisc.android.core.ui.activity

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.tabs.TabLayout
import coop.nisc.android.core.R
import coop.nisc.android.core.server.StandInRule
import coop.nisc.android.core.ui.widget.FloatingEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * From the drawer's Settings a member manages the two-factor contact (an email verified with the
 * code sent to it, an authenticator app) and sees their additional users and registered accounts.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsFlowTest {

    /**
     * openSettings starts the session on this rule's server, so every test reaches the screens
     * through it.
     */
    @get:Rule
    val standIn = StandInRule()

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Test
    fun anEmailContactVerifiedWithTheSentCodeIsListedAndTheNextLogInAsksForACode() {
        val security = openSecurity()
        val added = addEmailContact(security)

        // The server state exposes the code it sent, so the test types the right code without
        // reading any email.
        added.findViewById<FloatingEditText>(R.id.verification_code).setText(standIn.server.state().twoFactorCode(JORDAN))
        added.findViewById<View>(R.id.verify_button).performClick()

        Screens.waitUntil("the contact is listed") { contactRow(security)?.text?.contains(NEW_EMAIL) == true }
        val twoFactor = standIn.server.state().member(JORDAN).getAsJsonObject("twoFactor")
        assertEquals(NEW_EMAIL, twoFactor.get("contactInfo").asString)
        // With two-factor enabled, the password alone no longer signs in.
        assertEquals("TWO_FACTOR_INVALID", standIn.signIn(JORDAN, PASSWORD).status)
    }

    @Test
    fun anAuthenticatorAppIsAddedWithItsCurrentCodeThenDeleted() {
        val security = openSecurity()
        Screens.waitUntil("the add row shows") { contactRow(security)?.text?.toString() == app.getString(R.string.manage_two_factor_auth_add) }
        contactRow(security)!!.performClick()
        Screens.idle()
        val tabs = security.findViewById<TabLayout>(R.id.add_two_factor_tabs)
        // Tab 1 is the authenticator tab; addEmailContact uses the email form on the tab that
        // shows by default.
        tabs.getTabAt(1)!!.select()
        Screens.waitUntil("the key shows") { security.findViewById<TextView>(R.id.one_time_pass_key)?.isShown == true }

        // The code the server accepts for its pending authenticator key, read from the same state.
        security.findViewById<FloatingEditText>(R.id.one_time_pass_verification).setText(standIn.server.state().pendingTotpCode(JORDAN))
        security.findViewById<View>(R.id.otp_save_button).performClick()
        Screens.waitUntil("the authenticator is listed") { contactRow(security)?.text?.toString() == "Authenticator app" }
        assertEquals("TOTP", standIn.server.state().member(JORDAN).getAsJsonObject("twoFactor").get("method").asString)

        // Tapping the listed contact opens its detail view, which has the delete button.
        contactRow(security)!!.performClick()
        Screens.idle()
        security.findViewById<View>(R.id.delete_button).performClick()
        // Polls the server's record until enabled turns false, then waits separately for the
        // screen to catch up.
        Screens.waitUntil("the stand-in no longer has it") {
            !standIn.server.state().member(JORDAN).getAsJsonObject("twoFactor").get("enabled").asBoolean
        }
        Screens.waitUntil("the add row shows again") { contactRow(security)?.text?.toString() == app.getString(R.string.manage_two_factor_auth_add) }
    }

    @Test
    fun aWrongVerificationCodeShowsTheErrorAndAddsNothing() {
        val security = openSecurity()
        val added = addEmailContact(security)
        // Chooses a code that differs from the one sent: 111111, unless that is the real code, in
        // which case 222222.
        val wrong = if (standIn.server.state().twoFactorCode(JORDAN) == "111111") "222222" else "111111"

        added.findViewById<FloatingEditText>(R.id.verification_code).setText(wrong)
        added.findViewById<View>(R.id.verify_button).performClick()

        Screens.waitUntil("the error shows") {
            Screens.dialogShows(security, app.getString(R.string.manage_two_factor_auth_error_verify_code))
        }
        // After the refused code, the two-factor record is still not enabled.
        assertFalse(standIn.server.state().member(JORDAN).getAsJsonObject("twoFactor").get("enabled").asBoolean)
    }

    @Test
    fun settingsListsTheAdditionalUsersAndRegisteredAccounts() {
        val settings = openSettings()

        settings.findViewById<View>(R.id.additional_users).performClick()
        // nextStarted removes this intent from the record, so the later registered-accounts tap is
        // read as the next one.
        val users = Screens.start(Screens.nextStarted(settings)!!)
        for (user in standIn.server.state().member(JORDAN).getAsJsonArray("additionalUsers").map { it.asJsonObject }) {
            Screens.waitUntil("${user.get("name").asString} is listed") {
                Screens.textViews(users.window.decorView, user.get("username").asString).isNotEmpty()
            }
            // single() fails if the name shows more than once; the name's parent is the row that
            // holds the status text.
            val row = Screens.textViews(users.window.decorView, user.get("name").asString).single().parent as View
            // The status line is shown exactly when the server marks that user as suspended.
            assertEquals(user.get("suspended").asBoolean, row.findViewById<View>(R.id.additional_user_status_text).isShown)
        }

        settings.findViewById<View>(R.id.registered_accounts).performClick()
        val accounts = Screens.start(Screens.nextStarted(settings)!!)
        for (account in standIn.server.state().member(JORDAN).getAsJsonArray("accounts").map { it.asString }) {
            Screens.waitUntil("account $account is listed") {
                // Matched with partly, because an account row's text can hold more than the
                // number.
                Screens.textViews(accounts.window.decorView, account, partly = true).isNotEmpty()
            }
        }
    }

    @Test
    fun theStoredPaymentAccountsRowOpensTheStoredPaymentMethods() {
        val settings = openSettings()
        val row = Screens.textViews(settings.window.decorView, app.getString(R.string.stored_payment_title)).single()
        // A positive height shows the row is laid out, not merely present in the tree.
        assertTrue(row.height > 0)

        row.performClick()
        val stored = Screens.start(Screens.nextStarted(settings)!!)
        assertEquals(ManagePaymentMethodsActivity::class.java, stored.javaClass)
        // The masked number of the member's first stored method is the text the list must show.
        val masked = standIn.server.state().paymentMethods(JORDAN).first().getAsJsonObject("account")["maskedNbr"].asString
        Screens.waitUntil("$masked is listed") { Screens.textViews(stored.window.decorView, masked).isNotEmpty() }
    }

    private fun openSettings(): Activity {
        standIn.startSession(JORDAN, PASSWORD)
        val home = Screens.start(Intent(app, HomeActivity::class.java))
        val menu = home.findViewById<ExpandableListView>(R.id.navigationMenu)
        // The drawer fills in only after Home loads its data, so its group count is polled.
        Screens.waitUntil("the drawer has its items") { (menu.expandableListAdapter?.groupCount ?: 0) > 0 }
        // Settings is the drawer's last item.
        val position = menu.getFlatListPosition(
            ExpandableListView.getPackedPositionForGroup(menu.expandableListAdapter.groupCount - 1))
        // The row view sits at the flat position minus the first visible row; if that row is not
        // on screen, the list itself is passed.
        menu.performItemClick(menu.getChildAt(position - menu.firstVisiblePosition) ?: menu, position, 0L)
        return Screens.start(Screens.nextStarted(home)!!)
    }

    private fun openSecurity(): Activity {
        val settings = openSettings()
        settings.findViewById<View>(R.id.security).performClick()
        return Screens.start(Screens.nextStarted(settings)!!)
    }

    /** Opens the add screen from Security and sends [NEW_EMAIL]; returns the screen once it asks for the code. */
    private fun addEmailContact(security: Activity): Activity {
        Screens.waitUntil("the add row shows") { contactRow(security)?.text?.toString() == app.getString(R.string.manage_two_factor_auth_add) }
        contactRow(security)!!.performClick()
        Screens.idle()
        security.findViewById<FloatingEditText>(R.id.email).setText(NEW_EMAIL)
        security.findViewById<FloatingEditText>(R.id.confirm_email).setText(NEW_EMAIL)
        security.findViewById<View>(R.id.email_continue_button).performClick()
        Screens.waitUntil("the code is asked for") { security.findViewById<View>(R.id.verification_container).isShown }
        return security
    }

    /** The two-factor row of Security; null while another screen stands in its place. */
    private fun contactRow(security: Activity): TextView? = security.findViewById(R.id.two_factor_contact)

    private companion object {
        const val JORDAN = "jordan.miller@example.com"
        const val PASSWORD = "Kenergy#2024"
        const val NEW_EMAIL = "jordan.codes@example.com"
    }
}
