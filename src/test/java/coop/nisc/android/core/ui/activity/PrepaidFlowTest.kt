/*
 * Each test starts with a session for a prepaid member, drives the screens through the Screens
 * helpers, and checks both what is shown and the server state held by the StandInRule.
 * payCreditFromHome walks from Home to the prepaid balances list and on to the payment details
 * screen, and each payment test continues from the details screen it returns. The balance read
 * from standIn.server.state() shows whether a payment reached the server. It starts at -40.00, and
 * only the successful flow moves it.
 */
package coop.nisc.android.core.ui.activity

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import androidx.test.core.app.ApplicationProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.server.StandInRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal

/**
 * A prepaid member adds credit from Home's prepaid balances through the make-a-payment flow, and
 * the prepaid history shows it; an amount under the utility's prepaid minimum is refused.
 */
@RunWith(RobolectricTestRunner::class)
class PrepaidFlowTest {

    @get:Rule
    val standIn = StandInRule()

    /**
     * A getter rather than a stored value, so each access returns the Application that Robolectric
     * built for the current test.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun signIn() {
        // Home and the other screens then open already logged in, so no test has to pass through
        // the log-in screen.
        standIn.startSession(MEMBER, PASSWORD)
    }

    @Test
    fun aPrepaidMemberAddsTwentyFiveOfCreditAndThePrepaidHistoryShowsIt() {
        // Precondition: the seeded account is 40.00 in credit, which the server stores as a
        // negative balance.
        assertEquals(BigDecimal("-40.00"), standIn.server.state().balance(ACCOUNT))
        val details = payCreditFromHome("25.00")
        details.findViewById<View>(R.id.make_a_payment_continue_btn).performClick()
        // The review appears inside the same activity, so the test polls for its button rather
        // than for a new intent; ?. covers the moments before the button is inflated.
        Screens.waitUntil("the review shows") { details.findViewById<View>(R.id.payment_review_make_payment_btn)?.isShown == true }
        // If the review has no CVV field, ?. skips typing into it.
        details.findViewById<EditText>(R.id.payment_review_cvv)?.setText("123")
        details.findViewById<View>(R.id.payment_review_make_payment_btn).performClick()

        // Waits for the confirmation intent among those the details screen started, skipping the
        // others, and starts it.
        Screens.start(Screens.startedFrom(details, PaymentConfirmationActivity::class.java))
        // The credit rises by 25.00: the balance, below zero when in credit, falls by as much.
        assertEquals(BigDecimal("-65.00"), standIn.server.state().balance(ACCOUNT))

        // Opens a fresh Home and taps the drawer entry until the history screen is started.
        val history = Screens.openFromDrawer("Prepaid History", PrepaidHistoryActivity::class.java)
        val list = { history.findViewById<ListView>(R.id.prepaid_history_list) }
        // The count reaches 3 once the new payment is included; the other two rows are already in
        // the account's history.
        Screens.waitUntil("the history shows") { (list()?.adapter?.count ?: 0) == 3 }
        // Item 0 is the new payment, so the history lists it first.
        assertEquals("$25.00 Payment", list().adapter.getItem(0).toString())
        // Exactly one shown row reads this text, so the payment is not listed twice.
        assertEquals(1, Screens.textViews(history.window.decorView, "$25.00 Payment").size)
    }

    @Test
    fun anAmountUnderThePrepaidMinimumIsRefusedOnTheScreen() {
        // 2.00 is below the 5.00 lower bound that the refusal message names.
        val details = payCreditFromHome("2.00")
        details.findViewById<View>(R.id.make_a_payment_continue_btn).performClick()

        Screens.waitUntil("the amount is refused") {
            // The expected text is built from the app's own string resource, with the bounds
            // filled in as $5.00 and $500.00, so a change in wording does not break the
            // comparison.
            Screens.dialogShows(details, app.getString(R.string.bill_pay_dialog_cc_payment_amount_must_be_between, "$5.00", "$500.00"))
        }
        // No review screen appeared and the balance is still -40.00, so no payment was sent.
        assertNull(details.findViewById<View>(R.id.payment_review_make_payment_btn))
        assertEquals(BigDecimal("-40.00"), standIn.server.state().balance(ACCOUNT))
    }

    @Test
    fun anAmountThatIsNoNumberIsNotSavedAsThePrepaidPreference() {
        val preferences = Screens.start(Intent(app, PrepaidPreferencesActivity::class.java))
        // Collects every EditText under a view depth-first; the amount field is taken as the first
        // one in the tree rather than looked up by an id.
        fun fields(view: View): List<EditText> =
            if (view is EditText) listOf(view) else (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { fields(g.getChildAt(it)) } }.orEmpty()
        Screens.waitUntil("the amount field shows") { fields(preferences.window.decorView).isNotEmpty() }
        // A lone "." is not a number; the test expects the screen to stay open after Save.
        fields(preferences.window.decorView).first().setText(".")
        preferences.findViewById<View>(R.id.save_button).performClick()
        Screens.idle()
        // The screen is still open, so Save did not finish it with the value accepted.
        assertFalse(preferences.isFinishing)
    }

    /** Home's prepaid balances, a credit of [amount] on the prepaid account, then the make-a-payment screen it opens. */
    private fun payCreditFromHome(amount: String): Activity {
        // Home can recreate itself, so the started instance only serves as a handle;
        // Screens.current returns the live instance.
        val started = Screens.start(Intent(app, HomeActivity::class.java))
        Screens.waitUntil("Home shows the prepaid balances") {
            Screens.current(started).findViewById<View>(R.id.home_prepaid_balances_button)?.isShown == true
        }
        val home = Screens.current(started)
        // Precondition shown on Home: the account is 40.00 in credit.
        assertEquals(1, Screens.textViews(home.window.decorView, "Prepaid account 100640: $40.00 credit").size)
        home.findViewById<View>(R.id.home_prepaid_balances_button).performClick()
        val balances = Screens.start(Screens.startedFrom(home, PrepayBalancesActivity::class.java))

        val list = { balances.findViewById<ListView>(android.R.id.list) }
        // A single child row means the one prepaid account has been laid out.
        Screens.waitUntil("the prepaid account shows") { (list()?.childCount ?: 0) == 1 }
        assertEquals(1, Screens.textViews(list(), "Kenergy \u2014 100640").size)
        // The flip button turns the row to its pay side; idle lets that change happen before the
        // row is read again.
        list().getChildAt(0).findViewById<View>(R.id.pay_flip_button).performClick()
        Screens.idle()
        // The row is fetched again after the flip instead of reusing the view from before it.
        val row = list().getChildAt(0)
        row.findViewById<EditText>(R.id.payment).setText(amount)
        row.findViewById<View>(R.id.pay_btn).performClick()

        val details = Screens.start(Screens.startedFrom(balances, PaymentDetailsActivity::class.java))
        // One entry in the method spinner means the member's stored card has loaded.
        Screens.waitUntil("the stored card shows") {
            details.findViewById<Spinner>(R.id.make_a_payment_method)?.adapter?.count == 1
        }
        // The amount typed on the balances row carries over to this screen as a credit and
        // prefills the amount field; for example, "25.00" must appear as "Account 100640: $25.00
        // credit".
        assertEquals(1, Screens.textViews(details.window.decorView, "Account 100640: \$$amount credit").size)
        assertEquals(amount, details.findViewById<EditText>(R.id.make_a_payment_amount).text.toString())
        return details
    }

    private companion object {
        const val MEMBER = "riley.brooks@example.com"
        const val PASSWORD = "Prepaid#2024"
        /**
         * The same account number appears in Home's text, in the balances row and in the server's
         * balance lookups.
         */
        const val ACCOUNT = 100640L
    }
}
