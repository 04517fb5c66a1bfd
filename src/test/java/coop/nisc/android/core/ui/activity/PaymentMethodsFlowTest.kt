/*
 * Tests stored payment methods and AutoPay against the server that StandInRule runs. A method is
 * added by walking Settings to the manage screen, through the type selection and the add form to
 * its confirm screen, and then each screen's result is handed back by hand to the screen that
 * opened it with forwardResult. The server's stored methods are read back by masked number to
 * check what was kept. AutoPay tests click accounts in ListViews and choose items in AlertDialogs,
 * waiting on account state at the server between steps. The private helpers force measure and
 * layout on lists so their child views exist before they are read or clicked.
 */
package coop.nisc.android.core.ui.activity

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.ListView
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.server.StandInRule
import coop.nisc.android.core.ui.adapter.AccountAndPaymentAdapter
import coop.nisc.android.core.ui.widget.FloatingEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/**
 * Stored payment methods from Settings (add a card and a bank account, update a card's expiry,
 * delete a bank account, a refused card number and an empty field) and AutoPay from the drawer
 * (enroll, copy to another account, cancel there).
 */
@RunWith(RobolectricTestRunner::class)
class PaymentMethodsFlowTest {

    @get:Rule
    val standIn = StandInRule()

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun signIn() {
        standIn.startSession(MEMBER, PASSWORD)
    }

    @Test
    fun aCardAndABankAccountAreAddedListedAndStoredMasked() {
        // openManage returns only once the stored card ending 4242 is listed, so every test starts
        // from the member's existing method.
        val manage = openManage()
        addCard(manage, "4111111111111111", 12, 2031)
        addBankAccount(manage, "083000108", "5550001234")

        // The list shows only a star and the last four digits of each number.
        Screens.waitUntil("both are listed") { shown(manage, "*1111") && shown(manage, "*1234") }
        val card = stored("*1111")!!
        assertEquals("Credit", card["cardAcctType"].asString)
        // No full account number is kept for a stored card, only its masked form.
        assertNull(card.getAsJsonObject("account")["actualNbr"])
        val bank = stored("*1234")!!
        assertEquals("Checking", bank["cardAcctType"].asString)
        // For a bank account the routing number is kept as it was entered.
        assertEquals("083000108", bank.getAsJsonObject("bank")["routingNbr"].asString)
    }

    @Test
    fun theCardsExpiryIsUpdatedAndTheBankAccountDeleted() {
        val manage = openManage()
        addBankAccount(manage, "083000108", "5550001234")
        Screens.waitUntil("the bank account is listed") { shown(manage, "*1234") }

        // Tapping a card's tile opens the card update screen; *4242 is the card the member already
        // had.
        val update = openMethod(manage, "*4242", UpdateCreditDebitActivity::class.java)
        // Month 3 and year 2032 come back from the server as expireMthYr "32032".
        chooseExpiry(update, 3, 2032)
        update.findViewById<View>(R.id.continue_btn).performClick()
        val confirm = Screens.start(Screens.startedFrom(update, ConfirmCreditDebitActivity::class.java))
        confirm.findViewById<View>(R.id.continue_btn).performClick()
        // Results are not delivered on their own in this test runner, so each finished screen's
        // result is handed back to its opener in turn, confirm first.
        forwardResult(update, confirm)
        Screens.waitUntil("the update is done") { update.isFinishing }
        // The update screen finishes with result code 703, which the manage screen receives next.
        assertEquals(703, shadowOf(update).resultCode)
        forwardResult(manage, update)
        assertEquals("32032", stored("*4242")!!.getAsJsonObject("account")["expireMthYr"].asString)

        val edit = openMethod(manage, "*1234", UpdateCheckingSavingsActivity::class.java)
        edit.findViewById<View>(R.id.delete_btn).performClick()
        Screens.idle()
        // The delete confirmation is a DialogFragment, and exactly one must be attached or
        // single() fails.
        val dialog = (edit as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        (dialog.dialog as AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        Screens.waitUntil("the deletion is done") { edit.isFinishing }
        // The edit screen finishes with result code 702 after the delete goes through.
        assertEquals(702, shadowOf(edit).resultCode)
        forwardResult(manage, edit)
        assertNull(stored("*1234"))
        // The list drops the bank account only after the result reaches the manage screen.
        Screens.waitUntil("the bank account leaves the list") { !shown(manage, "*1234") }
    }

    @Test
    fun account100234IsEnrolledInAutoPayCopiedToAnotherAccountAndCancelledThere() {
        val autoPay = Screens.openFromDrawer("Auto Pay", SelectAccountForAutoPayActivity::class.java)
        // enrolled = false waits for 100234 to be listed while it has no recurring payment method.
        clickAccount(autoPay, 100234, enrolled = false)
        pickInDialog("Visa *4242")
        Screens.waitUntil("the confirmation shows") { autoPay.findViewById<View>(R.id.confirm_auto_pay_btn) != null }
        autoPay.findViewById<View>(R.id.confirm_auto_pay_btn).performClick()
        // recurring reads the account's recurringGatewayRecordId at the server; the card is
        // expected to give GR1001.
        Screens.waitUntil("100234 pays automatically") { recurring(100234) == "GR1001" }

        // enrolled = true waits until the list has reloaded and shows 100234 with AutoPay, which
        // opens the copy and cancel choices rather than the card choice.
        clickAccount(autoPay, 100234, enrolled = true)
        pickInDialog(app.getString(R.string.auto_pay_copy_to_accounts))
        checkAndSave(autoPay, 100235)
        Screens.waitUntil("100235 pays with the card") { recurring(100235) == "GR1001" }

        // the member closes the success message, then goes back to the accounts
        (autoPay as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<DialogFragment>().forEach { it.dismiss() }
        Screens.idle()
        // Going back returns to the account list, so the next click starts from a reloaded list.
        autoPay.onBackPressed()
        Screens.idle()
        clickAccount(autoPay, 100234, enrolled = true)
        pickInDialog(app.getString(R.string.auto_pay_cancel_on_accounts))
        checkAndSave(autoPay, 100235)
        // recurring returns null once the account no longer has the field.
        Screens.waitUntil("AutoPay is cancelled on 100235") { recurring(100235) == null }
        // Cancelling on 100235 leaves 100234 enrolled.
        assertEquals("GR1001", recurring(100234))
    }

    @Test
    fun anEmptyRequiredFieldShowsTheFieldsErrorAndStoresNothing() {
        val manage = openManage()
        // The stored count is read first so the test can show that nothing was added.
        val before = standIn.server.state().paymentMethods(MEMBER).size

        val add = openAddCard(manage)
        // Continue on an empty form stops at the first required field, the first name, and sets
        // the field's error.
        add.findViewById<View>(R.id.continue_btn).performClick()
        assertEquals(app.getString(R.string.bill_pay_msg_validation_error_name, app.getString(R.string.bill_pay_hint_first_name)),
            add.findViewById<FloatingEditText>(R.id.first_name_input).error.toString())

        // nextStarted returns null, so the form opened no confirm screen.
        assertNull(Screens.nextStarted(add))
        assertEquals(before, standIn.server.state().paymentMethods(MEMBER).size)
    }

    @Test
    fun aCardNumberTheStandInRefusesShowsTheAddErrorAndStoresNothing() {
        val manage = openManage()
        val before = standIn.server.state().paymentMethods(MEMBER).size
        // The server refuses this number; after the results are forwarded the error dialog shows
        // on the manage screen, not on the form.
        addCard(manage, "4111111111111112", 12, 2031)

        Screens.waitUntil("the error shows") { Screens.dialogShows(manage, app.getString(R.string.bill_pay_dialog_add_payment_method_error)) }
        assertEquals(before, standIn.server.state().paymentMethods(MEMBER).size)
    }

    // region helpers
    private fun openManage(): Activity {
        val home = Screens.start(Intent(app, HomeActivity::class.java))
        val menu = home.findViewById<ExpandableListView>(R.id.navigationMenu)
        // The drawer's groups load asynchronously; the settings entry is taken to be the last
        // group.
        Screens.waitUntil("the drawer has its items") { (menu.expandableListAdapter?.groupCount ?: 0) > 0 }
        val position = menu.getFlatListPosition(
            ExpandableListView.getPackedPositionForGroup(menu.expandableListAdapter.groupCount - 1))
        // getChildAt is null when the row is not laid out, so the menu view itself is passed to
        // keep performItemClick working.
        menu.performItemClick(menu.getChildAt(position - menu.firstVisiblePosition) ?: menu, position, 0L)
        val settings = Screens.start(Screens.startedFrom(home, SettingsActivity::class.java))
        settings.findViewById<View>(R.id.stored_payment_accounts).performClick()
        val manage = Screens.start(Screens.startedFrom(settings, ManagePaymentMethodsActivity::class.java))
        Screens.waitUntil("the stored methods show") { shown(manage, "*4242") }
        return manage
    }

    private fun holder(manage: Activity): RecyclerView = manage.findViewById(R.id.payment_method_holder)

    /** Whether the list of [manage] has a method with this masked number. */
    private fun shown(manage: Activity, masked: String): Boolean {
        val list = holder(manage)
        // Forces a 4000-wide layout at most 1000 high so the RecyclerView builds its children;
        // without it childCount is 0 and no text is found.
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 4000, list.measuredHeight)
        return Screens.textViews(list, masked).isNotEmpty()
    }

    private fun tile(manage: Activity, text: String): View {
        // Called only for its layout, so the tiles exist as children before they are searched.
        shown(manage, text)
        val list = holder(manage)
        // first throws if no laid-out tile holds the text.
        return (0 until list.childCount).map { list.getChildAt(it) }.first { Screens.textViews(it, text).isNotEmpty() }
    }

    private fun openAddCard(manage: Activity): Activity {
        tile(manage, app.getString(R.string.add_new_payment)).performClick()
        val selection = Screens.start(Screens.startedFrom(manage, PaymentMethodTypeSelectionActivity::class.java))
        selection.findViewById<View>(R.id.card).performClick()
        // Remembers which selection screen opened each add form so addCard can forward results
        // through it later.
        return Screens.start(Screens.startedFrom(selection, AddCreditDebitActivity::class.java)).also { selectionOf[it] = selection }
    }

    /**
     * Keyed by the add screen; JUnit builds a new test instance per test, so entries never outlive
     * a test.
     */
    private val selectionOf = HashMap<Activity, Activity>()

    private fun addCard(manage: Activity, number: String, month: Int, year: Int) {
        val add = openAddCard(manage)
        fillCard(add, number, month, year)
        // getValue throws if the form was not opened with openAddCard.
        confirmAndStore(manage, selectionOf.getValue(add), add, ConfirmCreditDebitActivity::class.java)
    }

    private fun addBankAccount(manage: Activity, routing: String, account: String) {
        tile(manage, app.getString(R.string.add_new_payment)).performClick()
        val selection = Screens.start(Screens.startedFrom(manage, PaymentMethodTypeSelectionActivity::class.java))
        selection.findViewById<View>(R.id.bank).performClick()
        val add = Screens.start(Screens.startedFrom(selection, AddCheckingSavingsActivity::class.java))
        fillAddress(add)
        add.findViewById<FloatingEditText>(R.id.routing_number_input).setText(routing)
        add.findViewById<FloatingEditText>(R.id.account_number_input).setText(account)
        confirmAndStore(manage, selection, add, ConfirmCheckingSavingsActivity::class.java)
    }

    private fun openMethod(manage: Activity, masked: String, screen: Class<out Activity>): Activity {
        tile(manage, masked).performClick()
        return Screens.start(Screens.startedFrom(manage, screen))
    }

    /**
     * Matches the masked number under account.maskedNbr and gives null when no stored method has
     * it.
     */
    private fun stored(masked: String): JsonObject? =
        standIn.server.state().paymentMethods(MEMBER).firstOrNull { it.getAsJsonObject("account")["maskedNbr"]?.asString == masked }

    private fun recurring(acctNbr: Long): String? = standIn.server.state().account(acctNbr)["recurringGatewayRecordId"]?.asString

    /** Checks [acctNbr] in the copy/cancel list and saves. */
    private fun checkAndSave(screen: Activity, acctNbr: Long) {
        val list = { screen.findViewById<ListView>(android.R.id.list) }
        // Finds the row whose AccountAndPayment carries this account number, or null while the
        // list is missing or still loading.
        fun position() = list()?.adapter?.let { a ->
            (0 until a.count).firstOrNull { (a.getItem(it) as? AccountAndPaymentAdapter.AccountAndPayment)?.account?.summary?.id?.acctNbr == acctNbr }
        }
        // Waits for both the save button and the account's row, since they can appear at different
        // times.
        Screens.waitUntil("account $acctNbr can be checked") { screen.findViewById<View>(R.id.positive_button) != null && position() != null }
        val p = position()!!
        // Lays the list out so its rows exist as children; p − firstVisiblePosition turns the
        // adapter position into a child index.
        list().measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list().layout(0, 0, 1000, 4000)
        val row = list().getChildAt(p - list().firstVisiblePosition)
        list().performItemClick(row, p, 0L)
        screen.findViewById<View>(R.id.positive_button).performClick()
        Screens.idle()
    }

    private companion object {
        const val MEMBER = "jordan.miller@example.com"
        const val PASSWORD = "Kenergy#2024"
    }
}

/** Continue, confirm, and hand each screen's result back to the one that opened it, up to [opener]. */
internal fun confirmAndStore(opener: Activity, selection: Activity, add: Activity, confirmScreen: Class<out Activity>) {
    // Each screen's result is forwarded in the reverse order of opening, confirm to add, add to
    // selection and selection to [opener], so every screen handles the result of the one it
    // started.
    add.findViewById<View>(R.id.continue_btn).performClick()
    val confirm = Screens.start(Screens.startedFrom(add, confirmScreen))
    confirm.findViewById<View>(R.id.continue_btn).performClick()
    forwardResult(add, confirm)
    forwardResult(selection, add)
    forwardResult(opener, selection)
    Screens.idle()
}

internal fun fillAddress(add: Activity) {
    mapOf(R.id.first_name_input to "Jordan", R.id.last_name_input to "Miller", R.id.address_1_input to "1450 Maple Ridge Rd",
        R.id.city_input to "Henderson", R.id.zip_input to "42420")
        .forEach { (id, text) -> add.findViewById<FloatingEditText>(id).setText(text) }
    // The state is chosen by the index of "KY" in the same string array the spinner lists.
    add.findViewById<Spinner>(R.id.state_input).setSelection(add.resources.getStringArray(R.array.bill_pay_states).indexOf("KY"))
}

/** The holder's address, the card's [number] and its expiry [month] and [year] in the card form [add]. */
internal fun fillCard(add: Activity, number: String, month: Int, year: Int) {
    fillAddress(add)
    add.findViewById<FloatingEditText>(R.id.card_number_input).setText(number)
    chooseExpiry(add, month, year)
}

internal fun chooseExpiry(form: Activity, month: Int, year: Int) {
    // Months 1 to 12 sit at spinner positions 0 to 11.
    form.findViewById<Spinner>(R.id.expiration_month_input).setSelection(month - 1)
    // The year list starts at the current year, so a year six years ahead is position 6.
    form.findViewById<Spinner>(R.id.expiration_year_input).setSelection(year - Calendar.getInstance().get(Calendar.YEAR))
}

/** Gives [opener] the result [finished] set, as the system does when it closes. */
internal fun forwardResult(opener: Activity, finished: Activity) {
    // Takes the intent [opener] started for a result, or an empty Intent if none is pending, so
    // receiveResult always has an intent to match.
    val started = shadowOf(opener).nextStartedActivityForResult
    shadowOf(opener).receiveResult(started?.intent ?: Intent(), shadowOf(finished).resultCode, shadowOf(finished).resultIntent)
    Screens.idle()
}

/** Clicks [acctNbr] once the list shows it with (or without) AutoPay as [enrolled] says. */
internal fun clickAccount(screen: Activity, acctNbr: Long, enrolled: Boolean) {
    val list = { screen.findViewById<ListView>(android.R.id.list) }
    fun position() = list()?.adapter?.let { a ->
        (0 until a.count).firstOrNull {
            val summary = (a.getItem(it) as? Account)?.summary
            // Matches the account number, and whether the account has a recurring payment method
            // must agree with [enrolled].
            summary?.id?.acctNbr == acctNbr && (summary.recurringPaymentMethod != null) == enrolled
        }
    }
    Screens.waitUntil("account $acctNbr is listed") { position() != null }
    val p = position()!!
    // Falls back to the ListView itself when the row has no laid-out child view.
    list().performItemClick(list().getChildAt(p - list().firstVisiblePosition) ?: list(), p, 0L)
    Screens.idle()
}

internal fun pickInDialog(text: String) {
    var dialog: AlertDialog? = null
    // Reads the latest dialog on every poll, because a new dialog can replace the one that was
    // shown before.
    Screens.waitUntil("the choice of '$text' shows") {
        dialog = ShadowDialog.getLatestDialog() as? AlertDialog
        val a = dialog?.listView?.adapter
        a != null && (0 until a.count).any { a.getItem(it).toString() == text }
    }
    val list = dialog!!.listView
    val p = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == text }
    // Clicks at the adapter position found, again falling back to the ListView when that row has
    // no child view.
    list.performItemClick(list.getChildAt(p) ?: list, p, 0L)
    Screens.idle()
}
