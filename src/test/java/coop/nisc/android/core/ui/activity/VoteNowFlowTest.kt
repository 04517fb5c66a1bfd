/*
 * Drives the vote-now flow against a StandInRule server set up for one utility domain: log in,
 * reach Home, tap the vote-now button, choose a member and continue. The first test follows a real
 * log-in through to a browser intent. That intent's URL must carry the token the server recorded
 * for the chosen member. The second test seeds the view model with a member the account does not
 * hold, then expects an error dialog, no intent and no recorded token. openPicker is shared by
 * both tests and needs a Home activity that has already been started.
 */
package coop.nisc.android.core.ui.activity

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.userprofile.MemberNameAndId
import coop.nisc.android.core.server.StandInRule
import coop.nisc.android.core.ui.widget.FloatingSpinner
import coop.nisc.android.core.viewmodel.VoteNowViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Vote Now at a utility that enables it: Home's button, the member picker and the vote page. */
@RunWith(RobolectricTestRunner::class)
class VoteNowFlowTest {

    /**
     * The rule gets the same DOMAIN that the expected vote URL ends with, so the domain query
     * parameter can be checked against a constant.
     */
    @get:Rule
    val standIn = StandInRule(domain = DOMAIN)

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Test
    fun theMemberPicksAMemberAndTheBrowserOpensTheVotePageWithTheStandInsToken() {
        val login = Screens.start(Intent(app, LoginActivity::class.java))
        login.findViewById<EditText>(R.id.login_user_name).setText(MEMBER)
        login.findViewById<EditText>(R.id.login_password).setText(PASSWORD)
        login.findViewById<View>(R.id.login_login_btn).performClick()
        var next: Intent? = null
        // nextStarted stays null until the log-in finishes asynchronously, so the intent is
        // captured inside the wait rather than read once after the click.
        Screens.waitUntil("the log-in opens Home") { next = Screens.nextStarted(login); next != null }

        val picker = openPicker(Screens.start(next!!))
        val spinner = picker.findViewById<FloatingSpinner>(R.id.member_select_spinner)
        val adapter = spinner.adapter!!
        // Labels come from each adapter item's toString. Comparing them as a set ignores the order
        // the spinner lists them in.
        val names = (0 until adapter.count).map { adapter.getItem(it).toString() }
        assertEquals(setOf("Avery Brooks", "Brooks Family Farm"), names.toSet())
        // The index is looked up by label rather than fixed, because the assertion above pins only
        // the set of names, not their order.
        spinner.spinner.setSelection(names.indexOf("Brooks Family Farm"))
        picker.findViewById<View>(R.id.continue_button).performClick()

        var browser: Intent? = null
        Screens.waitUntil("the browser is asked to open the vote page") { browser = Screens.nextStarted(picker); browser != null }
        // The token is read from the server's state after the click, so the test checks that the
        // app used whatever the server issued. single fails if that member has no token, or more
        // than one.
        val token = standIn.server.state().member(MEMBER).getAsJsonArray("voteNowTokens")
            .map { it.asJsonObject }.single { it["memberId"].asLong == 7002L }["token"].asString
        assertEquals(Intent.ACTION_VIEW, browser!!.action)
        // The whole URI is compared, so the path, the order of the query parameters and both
        // values must all match.
        assertEquals(Uri.parse("https://vote.example/greenrivervalley/ballot?token=$token&domain=$DOMAIN"), browser!!.data)
    }

    @Test
    fun aMemberTheStandInRefusesShowsTheError() {
        standIn.startSession(MEMBER, PASSWORD)
        // Kept from an earlier log-in: a member no longer on this account.
        VoteNowViewModel().addMemberInformation(listOf(MemberNameAndId("Jordan Miller", "5001")))
        Screens.idle()

        val picker = openPicker(Screens.start(Intent(app, HomeActivity::class.java)))
        // The spinner is not touched, so continue sends whichever member is selected by default.
        picker.findViewById<View>(R.id.continue_button).performClick()

        Screens.waitUntil("the error shows") { Screens.dialogShows(picker, app.getString(R.string.vote_now_token_error)) }
        assertNull(Screens.nextStarted(picker))
        // The elvis treats a missing array as empty, so this passes whether the server never
        // created the list or left it empty.
        assertTrue(standIn.server.state().member(MEMBER).getAsJsonArray("voteNowTokens")?.isEmpty ?: true)
    }

    private fun openPicker(started: Activity): Activity {
        // home is a lambda, so every call asks Screens.current for the activity now on top rather
        // than keeping the first one started.
        val home = { Screens.current(started) }
        Screens.waitUntil("Home shows the vote-now button") { home().findViewById<View>(R.id.vote_now_button)?.isShown == true }
        home().findViewById<View>(R.id.vote_now_button).performClick()
        // nextStarted is read right after the click with no wait, so the button must start the
        // picker synchronously.
        val intent = Screens.nextStarted(home())!!
        assertEquals(VoteSelectMemberActivity::class.java.name, intent.component!!.className)
        return Screens.start(intent)
    }

    private companion object {
        const val DOMAIN = "greenrivervalley"
        const val MEMBER = "avery.brooks@example.com"
        const val PASSWORD = "Vote#Now2026"
    }
}
