/*
 * Robolectric tests enter a new card or bank account from the screen where a payment method is
 * chosen. openTypeSelection, openCardForm, fillCard and confirmAndStore run in that order to reach
 * the type screen, the card form and its confirm screen, and the chosen method lands back on the
 * starting screen. payWithNewCard then continues to the review, sets the store switch and pays.
 * Each test checks the result in standIn.server's state: the member's stored payment methods and
 * account 100234's payments, balance and recurring method, matched by masked number (the last four
 * digits) or gatewayRecordId.
 */
package coop.nisc.android.core.ui.activity

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.server.StandInRule
import coop.nisc.android.core.ui.fragment.PaymentConfirmationFragment
import coop.nisc.android.core.ui.widget.CustomSwitch
import coop.nisc.android.core.ui.widget.FloatingEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal
import java.util.Calendar

/**
 * A new card or bank account entered where a method is chosen: paying from Home with a new card
 * (stored only when asked) or scheduling with one, the type screen's amount limits and the form's
 * expiry check, and AutoPay enrolled with a new bank account.
 */
@RunWith(RobolectricTestRunner::class)
class NewPaymentMethodFlowTest {

    @get:Rule
    val standIn = StandInRule()

    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * The year is read once, when the test instance is created; it sets the card expiry two years
     * ahead and the expired month of this year.
     */
    private val year = Calendar.getInstance().get(Calendar.YEAR)

    @Test
    fun aNewCardPaysFromHomeAndIsStoredOnlyWhenAsked() {
        val home = Screens.logIn(MEMBER, PASSWORD)
        val first = payNowFromHome(home)
        payWithNewCard(first, "4111111111111111", store = true)
        // The stored card is matched by "*1111", the last four digits of the number entered;
        // single fails if the card was stored twice or not at all.
        val card = standIn.server.state().paymentMethods(MEMBER).single { it.getAsJsonObject("account")["maskedNbr"].asString == "*1111" }
        val paid = standIn.server.state().account(100234).getAsJsonArray("payments").map { it.asJsonObject }.single { it["status"].asString == "PENDING" }
        // The payment must carry the stored card's gatewayRecordId, which links the payment to
        // that card.
        assertEquals(card["gatewayRecordId"], paid["gatewayRecordId"])

        val second = payNowFromHome(home)
        fillDetails(second, "20.00", methods = 3)
        // With store = false the card still pays, as the count of two pending payments shows, but
        // it is not kept.
        payWithNewCard(second, "5555555555554444", store = false)
        assertEquals(2, standIn.server.state().account(100234).getAsJsonArray("payments").count { it.asJsonObject["status"].asString == "PENDING" })

        val third = payNowFromHome(home)
        fillDetails(third, "10.00", methods = 3)
        val offered = third.findViewById<Spinner>(R.id.make_a_payment_method).adapter
        // The unstored card must be offered neither on the next payment's method list nor among
        // the server's methods.
        assertFalse((0 until offered.count).any { offered.getItem(it).toString().contains("4444") })
        assertNull(standIn.server.state().paymentMethods(MEMBER).firstOrNull { it.getAsJsonObject("account")["maskedNbr"].asString == "*4444" })
    }

    @Test
    fun aCardNumberTheStandInRefusesIsThePaymentsErrorOnTheReview() {
        val details = payNowFromHome(Screens.logIn(MEMBER, PASSWORD))
        fillDetails(details, "50.00")
        // With paid = false no confirmation is expected and the helper returns null.
        payWithNewCard(details, "4111111111111112", store = true, paid = false)
        Screens.waitUntil("the refusal shows") {
            Screens.dialogShows(details, app.getString(R.string.make_a_payment_msg_payment_failed, "The card number is not valid"))
        }
        // The balance is unchanged and the two methods the member already had are still the only
        // ones, so a refused card neither pays nor is stored.
        assertEquals(BigDecimal("142.87"), standIn.server.state().balance(100234))
        assertEquals(2, standIn.server.state().paymentMethods(MEMBER).size)
    }

    @Test
    fun aPaymentScheduledWithANewCardIsListedAndPaidWithTheCardOnItsDay() {
        val details = payNowFromHome(Screens.logIn(MEMBER, PASSWORD))
        // An empty amount is given so the new-method button is refused before any screen starts.
        fillDetails(details, "")
        details.findViewById<View>(R.id.make_a_payment_new_method_btn).performClick()
        Screens.waitUntil("the empty amount is refused") { Screens.dialogShows(details, app.getString(R.string.make_a_payment_msg_enter_amount)) }
        assertNull(Screens.nextStarted(details))

        details.findViewById<EditText>(R.id.make_a_payment_amount).setText("25.00")
        // The day is seven days after the server's today, so the payment is scheduled, not
        // immediate.
        val day = standIn.server.state().today().plusDays(7)
        pickDay(details, day)
        // store = null fits a later day, whose review shows no switch; !! holds because paid
        // defaults to true and a confirmation is returned.
        val confirmation = payWithNewCard(details, "5105105105105100", store = null)!!
        Screens.waitUntil("the confirmation lists it") {
            // Exactly one text must read "Account 100234 on " plus the day as
            // PaymentConfirmationFragment formats it.
            Screens.textViews(confirmation.window.decorView, "Account 100234 on " + PaymentConfirmationFragment.formatDay(day.toString())).size == 1
        }
        assertNull(standIn.server.state().paymentMethods(MEMBER).firstOrNull { it.getAsJsonObject("account")["maskedNbr"].asString == "*5100" })
        val history = openAccount(Screens.openFromDrawer("Payment History", SelectAccountForPaymentHistoryActivity::class.java),
            "Account 100234", PaymentHistoryActivity::class.java)
        // The lambda finds the container again on every poll because it can be missing until
        // history loads.
        val list = { history.findViewById<LinearLayout>(R.id.list_container) }
        Screens.waitUntil("it shows with Cancel") {
            (0 until (list()?.childCount ?: 0)).map { list().getChildAt(it) }.any {
                it.findViewById<TextView>(R.id.scheduled_payment_text).text.contains("$25.00") && it.findViewById<View>(R.id.scheduled_payment_cancel_btn).isShown
            }
        }

        // Moving the server date by 7 reaches the scheduled day, and the history is reopened to
        // show the paid entry.
        standIn.server.moveDate(7)
        val later = openAccount(Screens.openFromDrawer("Payment History", SelectAccountForPaymentHistoryActivity::class.java),
            "Account 100234", PaymentHistoryActivity::class.java)
        Screens.waitUntil("it is paid on its day") {
            rows(later.findViewById(R.id.history_list)).contains("$25.00 paid " + PaymentConfirmationFragment.formatDay(day.toString()))
        }
        // compareTo is used because BigDecimal.equals also compares scale: 25.00 and 25 are
        // unequal by equals but compareTo gives 0.
        val paid = standIn.server.state().account(100234).getAsJsonArray("payments").map { it.asJsonObject }.single { it["amount"].asBigDecimal.compareTo(BigDecimal("25")) == 0 }
        assertTrue(paid["method"].asString.endsWith("*5100"))
    }

    @Test
    fun theTypeScreenRefusesAnAmountAboveTheCardMaximumAndTheFormAnExpiredCard() {
        // Calendar.MONTH counts from 0, so +1 gives 1 to 12; in January month - 1 would be 0, so
        // the assumption skips the test then.
        val month = Calendar.getInstance().get(Calendar.MONTH) + 1
        assumeTrue("a month of this year has passed", month > 1)
        val details = payNowFromHome(Screens.logIn(MEMBER, PASSWORD))
        // The type screen refuses 5000.00 with the range message, formatted from "$1.00" to
        // "$5,000.00", and starts nothing.
        fillDetails(details, "5000.00")
        val selection = openTypeSelection(details)
        selection.findViewById<View>(R.id.card).performClick()
        Screens.waitUntil("the amount is refused") {
            Screens.dialogShows(selection, app.getString(R.string.bill_pay_dialog_cc_payment_amount_must_be_between, "$1.00", "$5,000.00"))
        }
        assertNull(Screens.nextStarted(selection))

        // The amount on the details screen is set to 50.00 so the type screen goes on to the card
        // form this time.
        details.findViewById<EditText>(R.id.make_a_payment_amount).setText("50.00")
        val add = openCardForm(openTypeSelection(details))
        // Expiry month - 1 of this year is last month; in March, for example, it is month 2, which
        // the form refuses as expired.
        fillCard(add, "4111111111111111", month - 1, year)
        add.findViewById<View>(R.id.continue_btn).performClick()
        Screens.waitUntil("the expired card is refused") { Screens.dialogShows(add, app.getString(R.string.bill_pay_error_invalid_expiration)) }
        assertNull(Screens.nextStarted(add))
    }

    @Test
    fun autoPayEnrollsAnAccountWithANewBankAccount() {
        val autoPay = Screens.openFromDrawer("Auto Pay", SelectAccountForAutoPayActivity::class.java, Screens.logIn(MEMBER, PASSWORD))
        // The account is clicked as not yet enrolled, which offers the method choice dialog.
        clickAccount(autoPay, 100234, enrolled = false)
        pickInDialog(app.getString(R.string.auto_pay_new_payment_method))
        val selection = Screens.start(Screens.startedFrom(autoPay, PaymentMethodTypeSelectionActivity::class.java))
        Screens.waitUntil("bank accounts are offered") { selection.findViewById<View>(R.id.bank).isShown }
        selection.findViewById<View>(R.id.bank).performClick()
        val add = Screens.start(Screens.startedFrom(selection, AddCheckingSavingsActivity::class.java))
        fillAddress(add)
        add.findViewById<FloatingEditText>(R.id.routing_number_input).setText("083000108")
        add.findViewById<FloatingEditText>(R.id.account_number_input).setText("5550007777")
        // Here autoPay is the screen that receives the new bank account.
        confirmAndStore(autoPay, selection, add, ConfirmCheckingSavingsActivity::class.java)

        Screens.waitUntil("the confirmation shows") { autoPay.findViewById<View>(R.id.confirm_auto_pay_btn) != null }
        autoPay.findViewById<View>(R.id.confirm_auto_pay_btn).performClick()
        // The bank account is matched by "*7777", the last four digits of the account number
        // entered.
        val bank = standIn.server.state().paymentMethods(MEMBER).single { it.getAsJsonObject("account")["maskedNbr"].asString == "*7777" }
        Screens.waitUntil("100234 pays automatically with it") {
            // recurringGatewayRecordId can be absent until enrollment, and ?. keeps the wait false
            // instead of throwing.
            standIn.server.state().account(100234)["recurringGatewayRecordId"]?.asString == bank["gatewayRecordId"].asString
        }
    }

    /**
     * Clicks the new-method button, starts the type selection it opens and waits until the card
     * option is shown, so callers can click it at once.
     */
    private fun openTypeSelection(details: Activity): Activity {
        details.findViewById<View>(R.id.make_a_payment_new_method_btn).performClick()
        val selection = Screens.start(Screens.startedFrom(details, PaymentMethodTypeSelectionActivity::class.java))
        Screens.waitUntil("cards are offered") { selection.findViewById<View>(R.id.card).isShown }
        return selection
    }

    private fun openCardForm(selection: Activity): Activity {
        selection.findViewById<View>(R.id.card).performClick()
        // startedFrom requires the card click to have started AddCreditDebitActivity.
        return Screens.start(Screens.startedFrom(selection, AddCreditDebitActivity::class.java))
    }

    /**
     * A new card with the 100234 payment the screen holds, its "store" switch as [store] says (null: a later day,
     * whose review offers neither the switch nor the card code), paid (and the confirmation started when [paid]).
     */
    private fun payWithNewCard(details: Activity, number: String, store: Boolean?, paid: Boolean = true): Activity? {
        val selection = openTypeSelection(details)
        val add = openCardForm(selection)
        // Expiry December two years ahead is never expired, so only the number decides whether the
        // card is accepted.
        fillCard(add, number, 12, year + 2)
        confirmAndStore(details, selection, add, ConfirmCreditDebitActivity::class.java)
        // The method chosen on the details screen must end with the card's last four digits, which
        // shows that the new card came back selected.
        assertEquals(true, details.findViewById<Spinner>(R.id.make_a_payment_method).selectedItem.toString().endsWith(number.takeLast(4)))

        details.findViewById<View>(R.id.make_a_payment_continue_btn).performClick()
        Screens.waitUntil("the review shows") { details.findViewById<View>(R.id.payment_review_make_payment_btn)?.isShown == true }
        // The switch is shown exactly when store is non-null, that is, only for a payment made
        // today.
        assertEquals(store != null, details.findViewById<View>(R.id.store_payment_method_switch).isShown)
        if (store != null) {
            details.findViewById<CustomSwitch>(R.id.store_payment_method_switch).isChecked = store
            // The card code is entered only when the switch shows, since a later day's review does
            // not offer it.
            details.findViewById<EditText>(R.id.payment_review_cvv).setText("123")
        }
        details.findViewById<View>(R.id.payment_review_make_payment_btn).performClick()
        // The confirmation is started only for a paid payment; a refused one leaves the caller on
        // the details screen.
        return if (paid) Screens.start(Screens.startedFrom(details, PaymentConfirmationActivity::class.java)) else null
    }

    private companion object {
        const val MEMBER = "jordan.miller@example.com"
        const val PASSWORD = "Kenergy#2024"
    }
}
