/*
 * Runs the drawer's Bill & Pay programs (payment extensions, budget billing and round-up) against
 * a StandInRule server, with a session started before each test. Each test opens a program from
 * the drawer, clicks an account row found by its "Account <number>" label, and works through the
 * dialogs or the enrollment screen. It then checks both the server's JSON state and what the
 * screen shows. Refusal cases first change the server through the app's own providers, run on a
 * worker thread by onWorker, and then expect the refusal message. The helpers look rows, dialogs
 * and the terms fragment up again on each poll, because results arrive asynchronously.
 */
package coop.nisc.android.core.ui.fragment

import android.app.Activity
import android.app.Application
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.bill.BudgetBillingEnrollment
import coop.nisc.android.core.pojo.bill.BudgetProgram
import coop.nisc.android.core.server.StandInRule
import coop.nisc.android.core.server.provider.BudgetBillingProvider
import coop.nisc.android.core.server.provider.PaymentExtensionProvider
import coop.nisc.android.core.ui.activity.BudgetBillingEnrollActivity
import coop.nisc.android.core.ui.activity.RoundUpEnrollmentActivity
import coop.nisc.android.core.ui.activity.Screens
import coop.nisc.android.core.ui.activity.SelectAccountForBudgetBillingActivity
import coop.nisc.android.core.ui.activity.SelectAccountForPaymentExtensionActivity
import coop.nisc.android.core.ui.activity.SelectAccountForRoundUpActivity
import coop.nisc.android.core.util.UtilCurrency
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

/** Payment extensions, budget billing and round-up, opened from the drawer's Bill & Pay items. */
@RunWith(RobolectricTestRunner::class)
class BillingProgramsFlowTest {

    @get:Rule
    val standIn = StandInRule()

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun signIn() {
        standIn.startSession(MEMBER, PASSWORD)
    }

    @Test
    fun aPaymentExtensionMovesTheDueDate() {
        val accounts = Screens.openFromDrawer("Payment Extensions", SelectAccountForPaymentExtensionActivity::class.java)
        clickAccount(accounts, "100234")

        // The offer is a dialog fragment held in a child fragment manager. confirmation finds it
        // only once its dialog is showing.
        Screens.waitUntil("the extension is offered") { confirmation(accounts) != null }
        // The dialog's buttons live in the dialog's own window, not the activity's view tree, so
        // "Yes" is searched for in that window's decor view.
        Screens.textViews(confirmation(accounts)!!.dialog!!.window!!.decorView, "Yes").single().performClick()

        Screens.waitUntil("the stand-in grants it") { extensions().any { it["acctNbr"].asLong == 100234L } }
        // single also proves the grant was stored only once.
        val granted = extensions().single()
        assertEquals("ACTIVE", granted["status"].asString)
        val newDueDate = granted["extensionDate"].asString
        // The grant and the account must agree: the account summary's due date is moved to the
        // extension date.
        assertEquals(newDueDate, standIn.server.state().account(100234).getAsJsonObject("summary")["dueDate"].asString)
        // The row must show the new date in the medium US style that shown produces, not the ISO
        // form the server stores.
        Screens.waitUntil("the list shows the new due date") {
            rows(accounts).any { it.startsWith("Account 100234") && it.contains("due ${shown(newDueDate)}") }
        }
    }

    @Test
    fun anAccountWithAnExtensionIsNotEligibleForAnother() {
        val provider = standIn.injector.getInstance(PaymentExtensionProvider::class.java)
        // The extension is offered and granted through the provider before the screen opens, so
        // the account already holds one when it is clicked.
        val offered = onWorker { provider.getNewPaymentExtension("100234", BigDecimal("142.87"))!! }
        // createPaymentExtension reports success as a Boolean. Asserting it stops the test here if
        // the setup failed.
        assertTrue(onWorker { provider.createPaymentExtension(offered) })

        val accounts = Screens.openFromDrawer("Payment Extensions", SelectAccountForPaymentExtensionActivity::class.java)
        clickAccount(accounts, "100234")

        Screens.waitUntil("the screen says so") {
            Screens.dialogShows(accounts, "Account 100234 is not eligible for a payment extension.")
        }
        // The count stays at one, so the refusal also stored no second extension.
        assertEquals(1, extensions().size)
    }

    @Test
    fun enrollingInBudgetBillingShowsTheStandInsAmount() {
        val enroll = openBudgetBillingEnrollment()
        val monthly = { enroll.findViewById<TextView>(R.id.estimated_balance_value).text.toString() }
        // The amount is filled in after the server answers, so the test waits for non-empty text.
        Screens.waitUntil("the monthly amount shows") { monthly().isNotEmpty() }

        enroll.findViewById<View>(R.id.continue_button).performClick()
        // Continue brings up the terms dialog, which must be accepted before the enrollment is
        // sent.
        acceptTerms(enroll)

        Screens.waitUntil("the stand-in enrolls the account") {
            standIn.server.state().account(100234).has("budgetBilling")
        }
        val enrollment = standIn.server.state().account(100234).getAsJsonObject("budgetBilling")
        assertEquals("FIXED", enrollment["budgetProgram"].asString)
        // The shown amount is compared with the stored amount run through the app's own currency
        // formatter, so the test never fixes a value.
        assertEquals(UtilCurrency.formatCurrency(enrollment["monthlyAmount"].asBigDecimal), monthly())
        Screens.waitUntil("the screen says so") { Screens.dialogShows(enroll, "You are now enrolled in Budget Billing.") }
    }

    @Test
    fun anAccountAlreadyOnBudgetBillingCannotEnrollAgain() {
        val provider = standIn.injector.getInstance(BudgetBillingProvider::class.java)
        // The account is enrolled in FIXED through the provider first, which makes the screen's
        // attempt a second enrollment.
        assertTrue(onWorker { provider.enrollBudgetBilling(BudgetBillingEnrollment(100234, BudgetProgram.FIXED, MEMBER)) })

        val enroll = openBudgetBillingEnrollment()
        Screens.waitUntil("the monthly amount shows") {
            enroll.findViewById<TextView>(R.id.estimated_balance_value).text.isNotEmpty()
        }
        enroll.findViewById<View>(R.id.continue_button).performClick()
        acceptTerms(enroll)

        Screens.waitUntil("the screen says it failed") {
            Screens.dialogShows(enroll, "You could not be enrolled in Budget Billing. Please try again later.")
        }
    }

    @Test
    fun enrollingInRoundUpWithAFixedAmountAfterTheTerms() {
        val enroll = openRoundUpEnrollment()
        // The terms are accepted straight after the screen opens, before any option is touched.
        acceptTerms(enroll)

        enroll.findViewById<View>(R.id.fixed_option).performClick()
        // "5" is typed with no decimals. The check below needs the server to store it as 5.00.
        enroll.findViewById<EditText>(R.id.fixed_amount).setText("5")
        enroll.findViewById<View>(R.id.confirm_button).performClick()

        Screens.waitUntil("the stand-in holds the choice") { standIn.server.state().account(100234).has("roundUp") }
        val choice = standIn.server.state().account(100234).getAsJsonObject("roundUp")
        assertEquals("FIXED", choice["enrollmentType"].asString)
        // BigDecimal.equals compares scale as well as value, so 5 or 5.0 would fail here; only
        // 5.00 passes.
        assertEquals(BigDecimal("5.00"), choice["amount"].asBigDecimal)
        Screens.waitUntil("the screen says so") {
            Screens.dialogShows(enroll, "Account 100234 is enrolled in Operation Round Up.")
        }
    }

    @Test
    fun decliningTheRoundUpTermsEnrollsNothing() {
        val enroll = openRoundUpEnrollment()
        val terms = termsDialog(enroll)
        Screens.waitUntil("the terms show") { terms() != null }

        // Declining should finish the screen. idle lets that happen before isFinishing is checked.
        terms()!!.requireView().findViewById<View>(R.id.btn_decline).performClick()
        Screens.idle()

        assertTrue(enroll.isFinishing)
        // get returns null for an absent key, so this checks that no roundUp entry was written at
        // all.
        assertNull(standIn.server.state().account(100234).get("roundUp"))
    }

    // region helpers

    private fun openBudgetBillingEnrollment(): Activity {
        val accounts = Screens.openFromDrawer("Budget Billing", SelectAccountForBudgetBillingActivity::class.java)
        clickAccount(accounts, "100234")
        // The enrollment screen is started by the account list. startedFrom picks that intent out,
        // and it is launched by hand.
        return Screens.start(Screens.startedFrom(accounts, BudgetBillingEnrollActivity::class.java))
    }

    private fun openRoundUpEnrollment(): Activity {
        val accounts = Screens.openFromDrawer("Operation Round Up", SelectAccountForRoundUpActivity::class.java)
        Screens.waitUntil("the eligible accounts show") { rows(accounts).isNotEmpty() }
        // The wait above ensures this check runs on a loaded list; on an empty list it would pass
        // without proving anything.
        assertFalse("a farm account is not offered", rows(accounts).any { it.startsWith("Account 100235") })
        clickAccount(accounts, "100234")
        return Screens.start(Screens.startedFrom(accounts, RoundUpEnrollmentActivity::class.java))
    }

    private fun list(screen: Activity): ListView = screen.findViewById(android.R.id.list)

    /**
     * Rows are the adapter items' toString values, and the matching relies on labels starting with
     * "Account <number>". A list with no adapter yet gives an empty list.
     */
    private fun rows(screen: Activity): List<String> =
        list(screen).adapter?.let { adapter -> (0 until adapter.count).map { adapter.getItem(it).toString() } }.orEmpty()

    private fun clickAccount(screen: Activity, number: String) {
        Screens.waitUntil("account $number is listed") { rows(screen).any { it.startsWith("Account $number") } }
        val position = rows(screen).indexOfFirst { it.startsWith("Account $number") }
        val list = list(screen)
        // getChildAt takes the offset from the first visible row. When that row is not laid out,
        // the list itself is passed as the clicked view.
        list.performItemClick(list.getChildAt(position - list.firstVisiblePosition) ?: list, position, 0L)
    }

    /**
     * Only the activity's fragments' child fragments are searched, one level down. The result is
     * the first dialog fragment whose dialog is showing, or null while none is.
     */
    private fun confirmation(screen: Activity): DialogFragment? =
        (screen as FragmentActivity).supportFragmentManager.fragments
            .flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<DialogFragment>().firstOrNull { it.dialog?.isShowing == true }

    /**
     * Returns a lambda, so each poll looks the fragment up again by its tag instead of keeping a
     * stale instance.
     */
    private fun termsDialog(screen: Activity): () -> DialogFragment? = {
        (screen as FragmentActivity).supportFragmentManager.findFragmentByTag("TermsAndConditionsDialogFragment") as DialogFragment?
    }

    private fun acceptTerms(screen: Activity) {
        val terms = termsDialog(screen)
        // The wait is for the fragment's view, not just the fragment, because the accept button is
        // looked up inside that view.
        Screens.waitUntil("the terms show") { terms()?.view != null }
        terms()!!.requireView().findViewById<View>(R.id.btn_accept).performClick()
        Screens.idle()
    }

    private fun extensions() =
        standIn.server.state().member(MEMBER).getAsJsonArray("paymentExtensions").map { it.asJsonObject }

    /**
     * Parses the ISO yyyy-MM-dd date and formats it in the medium US style, the form the account
     * rows display.
     */
    private fun shown(isoDate: String): String =
        DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US).format(SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(isoDate)!!)

    /** Runs a provider call off the main thread, as the app does. */
    private fun <T> onWorker(call: () -> T): T {
        var result: Result<T>? = null
        // result is set on the worker and read only after join. Running the call there keeps
        // provider calls off the test's main thread.
        Thread { result = runCatching(call) }.apply { start(); join() }
        // getOrThrow rethrows any exception from the call on the test thread, so a failing
        // provider fails the test with its own error.
        return result!!.getOrThrow()
    }
    // endregion

    private companion object {
        const val MEMBER = "jordan.miller@example.com"
        const val PASSWORD = "Kenergy#2024"
    }
}
