/*
 * Logs in with a temporary password, follows the intent the log-in starts into the change-password
 * screen and submits a matching new password there. It then checks three effects: the rule's
 * server stores the new password, the screen shows its password-changed dialog, and signing in
 * with the new password succeeds. The screens reach the server asynchronously, so each effect is
 * polled with Screens.waitUntil rather than read at once.
 */
package coop.nisc.android.core.ui.activity

import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.server.StandInRule
import coop.nisc.android.core.ui.widget.FloatingEditText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A log-in that asks for a new password opens the change-password screen, which changes it. */
@RunWith(RobolectricTestRunner::class)
class ChangePasswordFlowTest {

    /**
     * JUnit builds a new test instance, and so a new rule, for each test method.
     */
    @get:Rule
    val standIn = StandInRule()

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Test
    fun aMemberWithATemporaryPasswordIsTakenToTheChangePasswordScreen() {
        val login = Screens.start(Intent(app, LoginActivity::class.java))
        login.findViewById<EditText>(R.id.login_user_name).setText(PAT)
        login.findViewById<EditText>(R.id.login_password).setText("Temp#Pass1")
        login.findViewById<View>(R.id.login_login_btn).performClick()

        var next: Intent? = null
        // The started intent is kept in next so that it can be both asserted and started as the
        // following screen; the wait ends on the first non-null intent.
        Screens.waitUntil("the log-in opens the change-password screen") { next = Screens.nextStarted(login); next != null }
        assertEquals(ChangePasswordWhileLoggedInActivity::class.java.name, next!!.component!!.className)

        // The change screen is started from the exact intent the log-in produced, so any extras
        // the log-in put on it reach the screen.
        val change = Screens.start(next!!)
        change.findViewById<FloatingEditText>(R.id.change_new_password).setText("Fresh#Pass2")
        change.findViewById<FloatingEditText>(R.id.change_new_password_confirm).setText("Fresh#Pass2")
        Screens.idle()
        change.findViewById<View>(R.id.change_password_button).performClick()

        Screens.waitUntil("the stand-in has the new password") {
            standIn.server.state().member(PAT).get("password").asString == "Fresh#Pass2"
        }
        Screens.waitUntil("the screen says the password changed") {
            Screens.dialogShows(change, app.getString(R.string.password_dialog_msg_password_changed))
        }
        // The last sign-in goes through the rule rather than the log-in screen and expects status
        // SUCCESS with the new password.
        assertEquals("SUCCESS", standIn.signIn(PAT, "Fresh#Pass2").status)
    }

    private companion object {
        const val PAT = "pat.hughes@example.com"
    }
}
