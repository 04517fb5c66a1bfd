/*
 * Tests the registration and recovery flows that start on the log-in screen, against the seeded
 * server held by StandInRule, with no session started. Each test opens a screen through
 * openRegistration or openRecovery, then fills in the account with fillAccount, sets a password
 * with choosePassword, and picks and answers questions with answer. It then checks a dialog's text
 * and the member record in standIn.server.state(). openRegistration stores the log-in screen in
 * loginScreen, which the first test reads after registering, so that property holds a value only
 * after openRegistration has run. waitForNext checks the class of each next screen before
 * Screens.start runs it.
 */
package coop.nisc.android.core.ui.activity

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import androidx.test.core.app.ApplicationProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.registration.Question
import coop.nisc.android.core.server.StandInRule
import coop.nisc.android.core.ui.widget.FloatingEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Registration from the log-in screen's "New user" link, and recovery of a lost email or password
 * from its "Forgot" link, against the stand-in's seed.
 */
@RunWith(RobolectricTestRunner::class)
class RegistrationFlowTest {

    /**
     * The rule holds the server whose member records the tests read and whose signIn they call
     * directly.
     */
    @get:Rule
    val standIn = StandInRule()

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Test
    fun aNewUserRegistersForTheirAccountAndLogsIn() {
        // The seed accepts account 100999 for registration, unlike the 100998 used in the
        // wrong-account test.
        val questions = registerUpToQuestions("100999", RILEY, "Riley#2025")
        answer(questions, R.id.security_questions, RILEY_ANSWERS)
        // With empty answers, answer picks a different hint question in each row and types "Blue"
        // into each.
        answer(questions, R.id.hint_questions, emptyMap())
        button(questions, R.string.registration_btn_register).performClick()

        Screens.waitUntil("the registration succeeds") {
            Screens.dialogShows(questions, app.getString(R.string.registration_dialog_msg_registration_successful))
        }
        // The server stored the chosen password on the new member record.
        assertEquals("Riley#2025", standIn.server.state().member(RILEY).get("password").asString)

        // Back on the log-in screen that opened the registration.
        val login = loginScreen
        login.findViewById<EditText>(R.id.login_user_name).setText(RILEY)
        login.findViewById<EditText>(R.id.login_password).setText("Riley#2025")
        login.findViewById<View>(R.id.login_login_btn).performClick()
        var next: Intent? = null
        // next is assigned inside the lambda so that the intent found outlives the wait.
        Screens.waitUntil("the log-in opens Home") { next = Screens.nextStarted(login); next != null }
        assertEquals(HomeActivity::class.java.name, next!!.component!!.className)
        // Starting Home runs its start-up under the newly registered member's session.
        Screens.start(next!!)
    }

    @Test
    fun aWrongAccountNumberShowsTheErrorAndRegistersNothing() {
        val register = openRegistration()
        // The name and email are the same as in the successful registration, so only the unknown
        // account number can cause the failure.
        fillAccount(register, "100998", "Grant", RILEY)
        register.findViewById<View>(R.id.registration_continue).performClick()

        Screens.waitUntil("the error shows") {
            Screens.dialogShows(register, app.getString(R.string.registration_dialog_msg_registration_account_not_found))
        }
        // The password step never appeared, and no member record exists for the email.
        assertNull(register.findViewById(R.id.change_new_password))
        assertNull(standIn.server.state().member(RILEY))
    }

    @Test
    fun aPasswordBreakingTheRulesIsRefusedOnTheScreen() {
        val register = openRegistration()
        fillAccount(register, "100999", "Grant", RILEY)
        register.findViewById<View>(R.id.registration_continue).performClick()
        Screens.waitUntil("the password is asked for") { register.findViewById<View>(R.id.change_new_password) != null }

        // "Ab#1" fails on length; the error is read from the new-password field itself.
        choosePassword(register, "Ab#1")
        assertEquals(app.getString(R.string.password_validation_msg_password_too_short),
            register.findViewById<FloatingEditText>(R.id.change_new_password).error)
        // This password is long enough and has a symbol but no digit, so the rule asking for one
        // more numeric character fires. Quantity 1 both selects the plural form and fills in the
        // count.
        choosePassword(register, "Abcdefg#h")
        assertEquals(app.resources.getQuantityString(R.plurals.password_validation_msg_passwords_more_numeric_chars, 1, 1),
            register.findViewById<FloatingEditText>(R.id.change_new_password).error)

        // Lets queued work run, so that any late move to the questions step would show up before
        // the check below.
        Screens.idle()
        assertNull(register.findViewById(R.id.security_questions))
        assertNull(standIn.server.state().member(RILEY))
    }

    @Test
    fun aWrongSecurityAnswerIsRefusedAndNothingIsRegistered() {
        val questions = registerUpToQuestions("100999", RILEY, "Riley#2025")
        // Only the PIN answer is wrong. only = "PIN" puts that question in the first row, so the
        // wrong answer is always submitted whatever order the spinners offer.
        answer(questions, R.id.security_questions, mapOf("PIN" to "9999", "ZIP" to "42404", "SSN" to "7712"), only = "PIN")
        answer(questions, R.id.hint_questions, emptyMap())
        button(questions, R.string.registration_btn_register).performClick()

        Screens.waitUntil("the refusal shows") {
            Screens.dialogShows(questions, app.getString(R.string.registration_dialog_msg_registration_not_registered))
        }
        assertNull(standIn.server.state().member(RILEY))
    }

    @Test
    fun theRightAnswersRecoverTheMembersEmail() {
        val lookup = openRecovery(0)
        // A null email: the email recovery identifies the member by account number and last name
        // alone.
        fillAccount(lookup, "100234", "Miller", null)
        lookup.findViewById<View>(R.id.registration_continue).performClick()
        val retrieve = Screens.start(waitForNext(lookup, RetrieveEmailActivity::class.java))

        answer(retrieve, R.id.security_questions, JORDAN_ANSWERS)
        button(retrieve, R.string.registration_btn_continue).performClick()

        Screens.waitUntil("the email shows") {
            // The success message has the recovered email formatted into it.
            Screens.dialogShows(retrieve, app.getString(R.string.login_dialog_msg_retrieve_email_successful, JORDAN))
        }
    }

    @Test
    fun theMemberSetsANewPasswordAndLogsInWithIt() {
        val lookup = openRecovery(1)
        fillAccount(lookup, "100234", "Miller", JORDAN)
        lookup.findViewById<View>(R.id.registration_continue).performClick()
        val retrieve = Screens.start(waitForNext(lookup, RetrievePasswordSecurityActivity::class.java))

        answer(retrieve, R.id.security_questions, JORDAN_ANSWERS)
        button(retrieve, R.string.registration_btn_continue).performClick()
        val change = Screens.start(waitForNext(retrieve, ChangePasswordWhileLoggedOutActivity::class.java))
        change.findViewById<FloatingEditText>(R.id.change_new_password).setText("Renewed#2025")
        change.findViewById<FloatingEditText>(R.id.change_new_password_confirm).setText("Renewed#2025")
        change.findViewById<View>(R.id.change_password_button).performClick()

        Screens.waitUntil("the screen says the password changed") {
            Screens.dialogShows(change, app.getString(R.string.password_dialog_msg_password_changed))
        }
        // The new password signs in and the old one no longer returns SUCCESS; runCatching turns a
        // thrown failure into null, so either a refusal or an error passes.
        assertEquals("SUCCESS", standIn.signIn(JORDAN, "Renewed#2025").status)
        assertNotEquals("SUCCESS", runCatching { standIn.signIn(JORDAN, "Kenergy#2024").status }.getOrNull())
    }

    /**
     * Set by openRegistration; reading it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var loginScreen: Activity

    private fun openRegistration(): Activity {
        val login = Screens.start(Intent(app, LoginActivity::class.java)).also { loginScreen = it }
        // The registration link is polled because it may not be shown until the screen finishes
        // loading.
        Screens.waitUntil("the log-in offers registration") { login.findViewById<View>(R.id.new_user_container).isShown }
        login.findViewById<View>(R.id.new_user_container).performClick()
        return Screens.start(waitForNext(login, UserRegisterActivity::class.java))
    }

    /** The log-in screen's "Forgot" link, then the recovery chosen ([which]: 0 email, 1 password). */
    private fun openRecovery(which: Int): Activity {
        val login = Screens.start(Intent(app, LoginActivity::class.java))
        Screens.waitUntil("the log-in offers recovery") { login.findViewById<View>(R.id.recovery_cont).isShown }
        login.findViewById<View>(R.id.recovery_cont).performClick()
        Screens.idle()
        // The Forgot link opens a chooser dialog whose list rows are the recovery kinds.
        val choices = (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView
        // performItemClick with the adapter's own row view calls the dialog's item listener as a
        // tap would; which serves as both the position and the id.
        choices.performItemClick(choices.adapter.getView(which, null, choices), which, which.toLong())
        // Both recovery kinds pass first through AccountRecoveryActivity.
        return Screens.start(waitForNext(login, AccountRecoveryActivity::class.java))
    }

    private fun registerUpToQuestions(account: String, email: String, password: String): Activity {
        val register = openRegistration()
        fillAccount(register, account, "Grant", email)
        register.findViewById<View>(R.id.registration_continue).performClick()
        // The password fields appear in the same activity after the account step, so the test
        // polls for the field rather than for a new intent.
        Screens.waitUntil("the password is asked for") { register.findViewById<View>(R.id.change_new_password) != null }
        choosePassword(register, password)
        Screens.waitUntil("the questions show") {
            // The security table fills in only after the password is accepted; ?.let keeps the
            // check false while the table is absent.
            register.findViewById<ViewGroup>(R.id.security_questions)?.let { it.childCount > 0 } == true
        }
        return register
    }

    private fun fillAccount(screen: Activity, account: String, lastName: String, email: String?) {
        screen.findViewById<FloatingEditText>(R.id.registration_account_number).setText(account)
        screen.findViewById<FloatingEditText>(R.id.registration_name).setText(lastName)
        // A null email leaves both email fields untouched.
        if (email != null) {
            screen.findViewById<FloatingEditText>(R.id.registration_email).setText(email)
            screen.findViewById<FloatingEditText>(R.id.registration_confirm_email).setText(email)
        }
    }

    private fun choosePassword(screen: Activity, password: String) {
        screen.findViewById<FloatingEditText>(R.id.change_new_password).setText(password)
        screen.findViewById<FloatingEditText>(R.id.change_new_password_confirm).setText(password)
        screen.findViewById<View>(R.id.change_password_button).performClick()
        // Runs the validation the button triggers, so the field's error is already set when the
        // caller reads it.
        Screens.idle()
    }

    /**
     * Picks, in each question of the table, a different question the [answers] know (any for hint
     * questions, answered with "Blue") and types its answer; [only] puts that question first.
     */
    private fun answer(screen: Activity, tableId: Int, answers: Map<String, String>, only: String? = null) {
        val table = screen.findViewById<ViewGroup>(tableId)
        // Question rows are the direct children whose first child is a Spinner; other children of
        // the table are skipped.
        val rows = (0 until table.childCount).mapNotNull { table.getChildAt(it) as? ViewGroup }
            .filter { it.getChildAt(0) is Spinner }
        // The questions still to place, in order, with only first and duplicates dropped; only =
        // "PIN" with keys PIN, ZIP and SSN gives [PIN, ZIP, SSN].
        val wanted = (listOfNotNull(only) + answers.keys).distinct().toMutableList()
        for (row in rows) {
            val spinner = row.getChildAt(0) as Spinner
            // Takes the first adapter position that fits: with answers, its question must be the
            // first wanted name that no other row has selected. If nothing fits, position 0 is
            // used.
            val index = (0 until spinner.adapter.count).firstOrNull { position ->
                val name = (spinner.adapter.getItem(position) as Question).questionName
                // In hint mode, whole items are compared: any question that no other row currently
                // shows will do.
                if (answers.isEmpty()) rows.none { it !== row && (it.getChildAt(0) as Spinner).selectedItem == spinner.adapter.getItem(position) }
                else name == wanted.firstOrNull { candidate -> rows.none { it !== row && ((it.getChildAt(0) as Spinner).selectedItem as Question).questionName == candidate } }
            } ?: 0
            // Removing the chosen name makes the next row take the next wanted question.
            wanted.remove((spinner.adapter.getItem(index) as Question).questionName)
            spinner.setSelection(index)
            // Spinners report a new selection only after the main looper runs, and the next row's
            // choice reads the other rows' selections.
            settle()
        }
        for (row in rows) {
            val question = (row.getChildAt(0) as Spinner).selectedItem as Question
            (row.getChildAt(1) as EditText).setText(answers[question.questionName] ?: "Blue")
        }
    }

    /** Lets the screen lay itself out, so spinners report their selections. */
    private fun settle() = repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }

    /**
     * The last shown view with that text is taken as the button when the same text appears more
     * than once on the screen.
     */
    private fun button(screen: Activity, text: Int): View =
        Screens.textViews(screen.window.decorView, app.getString(text)).last()

    /**
     * Polls because the intent may be recorded only after background work. The class is asserted
     * so that a wrong screen fails here rather than later.
     */
    private fun waitForNext(from: Activity, expected: Class<*>): Intent {
        var next: Intent? = null
        Screens.waitUntil("${expected.simpleName} opens") { next = Screens.nextStarted(from); next != null }
        assertEquals(expected.name, next!!.component!!.className)
        return next!!
    }

    private companion object {
        const val RILEY = "riley.grant@example.com"
        const val JORDAN = "jordan.miller@example.com"
        val RILEY_ANSWERS = mapOf("PIN" to "0166", "ZIP" to "42404", "SSN" to "7712")
        val JORDAN_ANSWERS = mapOf("PIN" to "0123", "ZIP" to "42420")
    }
}
