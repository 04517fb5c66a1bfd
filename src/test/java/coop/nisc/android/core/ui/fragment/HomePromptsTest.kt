/*
 * Checks two prompts Home can show a signed-in member. The first test waits for the account
 * summary, then for the custom prompt dialog found by its tag, and reads the dialog's title and
 * message. The second starts Home as if right after a log-in, with a response that brings up the
 * paperless prompt. It switches paperless on and saves. The server must then clear both the
 * account's paper-bill flag and the profile's action-required flag.
 */
package coop.nisc.android.core.ui.fragment

import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.Switch
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.intent.IntentExtra
import coop.nisc.android.core.pojo.userprofile.UserDetails
import coop.nisc.android.core.server.StandInRule
import coop.nisc.android.core.server.response.LoginResponse
import coop.nisc.android.core.ui.activity.HomeActivity
import coop.nisc.android.core.ui.activity.Screens
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The prompts Home shows the signed-in member: the utility's custom prompt and the paperless one. */
@RunWith(RobolectricTestRunner::class)
class HomePromptsTest {

    @get:Rule
    val standIn = StandInRule()

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun signIn() {
        standIn.startSession(MEMBER, PASSWORD)
    }

    @Test
    fun theUtilitysCustomPromptShowsOnHome() {
        val started = Screens.start(Intent(app, HomeActivity::class.java))
        val home = { Screens.current(started) as FragmentActivity }

        // Each call looks the fragment up by its TAG. The safe cast turns a missing fragment into
        // null, which the wait treats as not shown yet.
        val prompt = { home().supportFragmentManager.findFragmentByTag(CustomPromptDialogFragment.TAG) as? CustomPromptDialogFragment }
        // The due date view is awaited first, so the prompt is only looked for once Home has shown
        // the account.
        Screens.waitUntil("Home shows the account") { home().findViewById<View>(R.id.home_account_due_date) != null }
        Screens.waitUntil("the custom prompt shows") { prompt()?.dialog?.isShowing == true }
        val view = prompt()!!.dialog!!.window!!.decorView
        assertEquals(1, Screens.textViews(view, "Go paperless").size)
        // partly = true matches the message inside a longer text, while the title above must match
        // exactly.
        assertEquals(1, Screens.textViews(view, "Get your bill by email and save paper.", partly = true).size)
    }

    @Test
    fun thePaperlessChoiceReachesTheStandIn() {
        val afterLogIn = Intent(app, HomeActivity::class.java)
            .putExtra(IntentExtra.LOGIN_RESPONSE, LoginResponse("SUCCESS", UserDetails(true, emptyList())))

        val started = Screens.start(afterLogIn)

        Screens.waitUntil("the paperless prompt shows") { Screens.current(started).findViewById<Switch>(R.id.activate_switch) != null }
        val home = Screens.current(started)
        // Switching on means choosing paperless, so the account's paperBill flag is expected to
        // become false.
        home.findViewById<Switch>(R.id.activate_switch).isChecked = true
        home.findViewById<View>(R.id.paperless_save).performClick()

        Screens.waitUntil("the stand-in keeps the choice") {
            standIn.server.state().account(100234).getAsJsonObject("summary")["paperBill"].asBoolean == false
        }
        // Read after the wait, so the profile flag is checked only once the save has reached the
        // server.
        assertEquals(false, standIn.server.state().member(MEMBER).getAsJsonObject("profile")["isPaperBillsActionRequired"].asBoolean)
    }

    private companion object {
        const val MEMBER = "jordan.miller@example.com"
        const val PASSWORD = "Kenergy#2024"
    }
}
