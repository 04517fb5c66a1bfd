/*
 * Covers payments end to end: the make-a-payment screen opened from Home's Pay button, the review
 * and confirmation, and the effect each step has on the server state that StandInRule exposes.
 * Helpers at the bottom of the file are internal so other tests can reuse them. payNowFromHome
 * waits until the account checkboxes exist, fillDetails picks account 100234 and the stored card,
 * pickDay drives the date dialog, and openAccount and rows read ListView-based account and history
 * screens. Assertions check the screen and the server side by side, for example the balance before
 * and after a payment.
 */
package coop.nisc.android.core.ui.activity

import android.app.Activity
import android.app.Application
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.utility.ConfigurationManager
import coop.nisc.android.core.server.StandInRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.math.BigDecimal
import java.time.LocalDate

/**
 * Paying from Home's Pay button (now, or on a later day), cancelling a scheduled payment, the
 * amount rules on the make-a-payment screen, and the bill and payment histories the drawer opens.
 */
@RunWith(RobolectricTestRunner::class)
class PaymentFlowTest {

    @get:Rule
    val standIn = StandInRule()

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun signIn() {
        standIn.startSession(MEMBER, PASSWORD)
    }

    @Test
    fun theMemberPaysFiftyOnOneAccountWithTheStoredCardFromHome() {
        // payNowFromHome returns only after the three account checkboxes are built, so fillDetails
        // can find them.
        val details = payNowFromHome()
        fillDetails(details, "50.00")
        details.findViewById<View>(R.id.make_a_payment_continue_btn).performClick()

        Screens.waitUntil("the review shows") { details.findViewById<View>(R.id.payment_review_make_payment_btn)?.isShown == true }
        // The review shows the account's balance before the payment; the server holds 142.87 at
        // the start of every test here.
        assertEquals("$142.87", details.findViewById<TextView>(R.id.account_balances).text.toString())
        // A payment made today asks for the card's CVV on the review screen.
        details.findViewById<EditText>(R.id.payment_review_cvv).setText("123")
        details.findViewById<View>(R.id.payment_review_make_payment_btn).performClick()

        val confirmation = Screens.start(Screens.startedFrom(details, PaymentConfirmationActivity::class.java))
        // The balance drops by the amount paid: 142.87 − 50.00 = 92.87.
        assertEquals(BigDecimal("92.87"), standIn.server.state().balance(100234))
        // Exactly one payment on the account must be PENDING, otherwise single() fails; its
        // transactionId has to appear on the confirmation as "Transaction <id>".
        val payment = standIn.server.state().account(100234).getAsJsonArray("payments")
            .map { it.asJsonObject }.single { it["status"].asString == "PENDING" }
        assertEquals(1, Screens.textViews(confirmation.window.decorView, "Transaction " + payment["transactionId"].asLong).size)

        // A new Home is started; Screens.current follows whichever screen is on top, so the wait
        // reads the amount due on the screen the member is really looking at.
        val home = Screens.start(Intent(app, HomeActivity::class.java))
        Screens.waitUntil("Home shows the new amount due") {
            Screens.current(home).findViewById<TextView>(R.id.home_account_amount_due)?.text?.contains("$92.87") == true
        }
    }

    @Test
    fun aScheduledPaymentShowsAmongTheScheduledOnesAndCancellingRemovesItAtTheStandIn() {
        val details = payNowFromHome()
        fillDetails(details, "40.00")
        // Ten days ahead makes this a scheduled payment rather than one made today.
        val day = LocalDate.now().plusDays(10)
        pickDay(details, day)
        // The date field shows two-digit month, two-digit day and four-digit year, separated by
        // slashes.
        assertEquals(day.format(java.time.format.DateTimeFormatter.ofPattern("MM/dd/yyyy")),
            details.findViewById<TextView>(R.id.make_a_payment_date).text.toString())
        details.findViewById<View>(R.id.make_a_payment_continue_btn).performClick()
        Screens.waitUntil("the review shows") { details.findViewById<View>(R.id.payment_review_make_payment_btn)?.isShown == true }
        // For a later day the CVV container is GONE, so the payment is sent without one.
        assertEquals(View.GONE, details.findViewById<View>(R.id.payment_review_cvv_cont).visibility)
        details.findViewById<View>(R.id.payment_review_make_payment_btn).performClick()

        Screens.start(Screens.startedFrom(details, PaymentConfirmationActivity::class.java))
        // The server keeps paymentDate in ISO form, the same text LocalDate.toString() gives.
        val scheduled = scheduledAtStandIn().single { it["paymentDate"].asString == day.toString() }
        // BigDecimal.equals also compares scale, so the amount is set to scale 2 before it is
        // compared with 40.00.
        assertEquals(BigDecimal("40.00"), scheduled["amount"].asBigDecimal.setScale(2))
        // Scheduling does not touch the balance.
        assertEquals(BigDecimal("142.87"), standIn.server.state().balance(100234))

        val history = openAccount(Screens.openFromDrawer("Payment History", SelectAccountForPaymentHistoryActivity::class.java),
            "Account 100234", PaymentHistoryActivity::class.java)
        val list = { history.findViewById<LinearLayout>(R.id.list_container) }
        // The list holds the scheduled payment the member already had plus the new one, so it
        // waits for two rows.
        Screens.waitUntil("the scheduled payments show") { list()?.isShown == true && list().childCount == 2 }
        assertEquals(2, rows(history.findViewById(R.id.history_list)).count { it.contains("paid") })
        // Picks the row by its "$40.00" text, since the order of the two scheduled rows is not
        // relied on.
        val row = (0 until list().childCount).map { list().getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.scheduled_payment_text).text.contains("$40.00") }
        row.findViewById<View>(R.id.scheduled_payment_cancel_btn).performClick()

        // Cancelling keeps the entry at the server and only marks it CANCELED, which is why
        // scheduledAtStandIn keeps that status.
        Screens.waitUntil("the payment is cancelled at the stand-in") {
            scheduledAtStandIn().single { it["id"] == scheduled["id"] }["status"].asString == "CANCELED"
        }
        // The screen's list shrinks to one once it has reloaded.
        Screens.waitUntil("the list drops it") { list().childCount == 1 }
    }

    @Test
    fun anAmountAboveTheCardMaximumOrAnEmptyAmountIsRefusedOnTheScreen() {
        val details = payNowFromHome()
        // An empty amount is refused with its own message before any limit is checked.
        fillDetails(details, "")
        details.findViewById<View>(R.id.make_a_payment_continue_btn).performClick()
        Screens.waitUntil("the empty amount is refused") {
            Screens.dialogShows(details, app.getString(R.string.make_a_payment_msg_enter_amount))
        }

        fillDetails(details, "5000.00")
        details.findViewById<View>(R.id.make_a_payment_continue_btn).performClick()
        Screens.waitUntil("the amount is refused") {
            // The expected text uses the same string resource as the screen, with the bounds
            // formatted as currency.
            Screens.dialogShows(details, app.getString(R.string.bill_pay_dialog_cc_payment_amount_must_be_between, "$1.00", "$5,000.00"))
        }
        // No view with the review button's id exists, which shows the screen never moved on to the
        // review.
        assertEquals(null, details.findViewById<View>(R.id.payment_review_make_payment_btn))
        assertEquals(BigDecimal("142.87"), standIn.server.state().balance(100234))
        // Only the scheduled payment the member had at the start remains.
        assertEquals(1, scheduledAtStandIn().size)
    }

    @Test
    fun withOnlinePaymentsOffTheScreenShowsTheUtilitysReason() {
        // The ConfigurationManager instance comes from the rule's injector, so the screens read
        // this change; it is made before Home starts so it is in place when Home is created.
        val settings = standIn.injector.getInstance(ConfigurationManager::class.java).coopConfiguration.settings
        settings.allowPayBill = false

        val started = Screens.start(Intent(app, HomeActivity::class.java))
        Screens.waitUntil("Home shows the Pay button") {
            Screens.current(started).findViewById<View>(R.id.home_account_pay_button) != null
        }
        Screens.current(started).findViewById<View>(R.id.home_account_pay_button).performClick()
        // Home is reached directly, without payNowFromHome, because that helper waits for account
        // checkboxes that this screen does not build once payments are off.
        val details = Screens.start(Screens.startedFrom(Screens.current(started), PaymentDetailsActivity::class.java))

        // payBillOfflineReason must be set in the configuration, or !! throws before the dialog is
        // checked.
        Screens.waitUntil("the reason shows") { Screens.dialogShows(details, settings.payBillOfflineReason!!) }
        assertEquals(BigDecimal("142.87"), standIn.server.state().balance(100234))
    }

    @Test
    fun billHistoryListsTheAccountsBillsAndPaymentHistoryAnInvoiceCustomersPayments() {
        val bills = openAccount(Screens.openFromDrawer("Billing History", SelectAccountForBillHistoryActivity::class.java),
            "Account 100234", BillHistoryActivity::class.java)
        // Three bills are expected for account 100234, the newest first at the balance of 142.87.
        Screens.waitUntil("the bills show") { rows(bills.findViewById(R.id.history_list)).size == 3 }
        assertTrue(rows(bills.findViewById(R.id.history_list)).first().startsWith("$142.87 billed"))

        // Choosing an invoice account opens InvoicePaymentHistoryActivity rather than the plain
        // payment history.
        val payments = openAccount(Screens.openFromDrawer("Payment History", SelectAccountForPaymentHistoryActivity::class.java),
            "Invoice account 900551", InvoicePaymentHistoryActivity::class.java)
        Screens.waitUntil("the invoice account's payments show") { rows(payments.findViewById(R.id.history_list)).size == 2 }
        assertTrue(rows(payments.findViewById(R.id.history_list)).all { it.startsWith("$35.00 paid") })
    }

    /**
     * Keeps SCHEDULED and CANCELED entries so a cancelled payment can still be found by id after
     * the cancel.
     */
    private fun scheduledAtStandIn() = standIn.server.state().member(MEMBER).getAsJsonArray("scheduledPayments")
        .map { it.asJsonObject }.filter { it["status"].asString == "SCHEDULED" || it["status"].asString == "CANCELED" }

    private companion object {
        const val MEMBER = "jordan.miller@example.com"
        const val PASSWORD = "Kenergy#2024"
    }
}

/** Home's Pay button ([started] Home, or a new one) opens the make-a-payment screen with what Home puts in its intent. */
internal fun payNowFromHome(started: Activity = Screens.start(Intent(ApplicationProvider.getApplicationContext(), HomeActivity::class.java))): Activity {
    // The default argument starts a new Home, while a caller can pass a Home it already has.
    Screens.waitUntil("Home shows the Pay button") {
        Screens.current(started).findViewById<View>(R.id.home_account_pay_button) != null
    }
    // Reads the screen that is on top now, because started may have opened another screen in front
    // of itself.
    val home = Screens.current(started)
    home.findViewById<View>(R.id.home_account_pay_button).performClick()
    val details = Screens.start(Screens.startedFrom(home, PaymentDetailsActivity::class.java))
    Screens.waitUntil("the accounts to pay show") {
        // Returns only once the three accounts to pay are laid out as checkboxes.
        details.findViewById<LinearLayout>(R.id.make_a_payment_accounts_cont)?.childCount == 3
    }
    return details
}

/** Picks [day] in the make-a-payment screen's date picker. */
internal fun pickDay(details: Activity, day: LocalDate) {
    details.findViewById<View>(R.id.make_a_payment_date).performClick()
    // The date field opens a DatePickerDialog, and it must be the latest dialog shown or the cast
    // throws.
    val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
    // DatePickerDialog counts months from 0, so LocalDate's monthValue 3 becomes 2.
    picker.updateDate(day.year, day.monthValue - 1, day.dayOfMonth)
    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    // Runs the work the positive button posted so the date field shows the new day before the
    // caller reads it.
    Screens.idle()
}

/** Taps [row] in the account list [select] and starts the [expected] screen it opens. */
internal fun openAccount(select: Activity, row: String, expected: Class<out Activity>): Activity {
    // The list is looked up again on each call, so every poll and click sees the view that is
    // shown now.
    val list = { select.findViewById<ListView>(android.R.id.list) }
    Screens.waitUntil("the accounts show") { rows(list()).contains(row) }
    val position = rows(list()).indexOf(row)
    // The item is clicked with the ListView itself as the view, which is enough for the screen's
    // click listener.
    list().performItemClick(list(), position, 0L)
    return Screens.start(Screens.startedFrom(select, expected))
}

/** The titles of a list's rows (headers left out). */
internal fun rows(list: ListView): List<String> {
    // No adapter yet gives an empty list, so waits can poll this early; mapNotNull drops positions
    // whose item is null.
    val adapter = list.adapter ?: return emptyList()
    return (0 until adapter.count).mapNotNull { adapter.getItem(it)?.toString() }
}

/** Pays account 100234 alone with the stored card (the first of [methods] methods). */
internal fun fillDetails(details: Activity, amount: String, methods: Int = 2) {
    // Sets every checkbox, ticking only the one labelled for account 100234 and unticking the
    // rest, so the helper can run again on a form that is already filled.
    val accounts = details.findViewById<LinearLayout>(R.id.make_a_payment_accounts_cont)
    (0 until accounts.childCount).map { accounts.getChildAt(it) as CheckBox }
        .forEach { it.isChecked = it.text.startsWith("Account 100234") }
    details.findViewById<EditText>(R.id.make_a_payment_amount).setText(amount)
    // The stored methods load asynchronously; the spinner must hold exactly [methods] entries, two
    // by default.
    Screens.waitUntil("the stored methods show") {
        details.findViewById<android.widget.Spinner>(R.id.make_a_payment_method).adapter?.count == methods
    }
    // The method the spinner selects first must be the stored card ending in 4242.
    assertTrue(details.findViewById<android.widget.Spinner>(R.id.make_a_payment_method).selectedItem.toString().contains("4242"))
}
