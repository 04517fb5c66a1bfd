/*
 * Drives a payment through two panes and a server hand-off. MakeAPaymentFragment collects the
 * details, and paymentDetailsEntered swaps in a PaymentReviewFragment under REVIEW_TAG.
 * makePaymentButtonClicked turns the review's choices into per-account amounts and submits them
 * through one PaymentsViewModel: as a scheduled group when a date is set, and as an immediate
 * submission otherwise. The observers registered in onCreate receive the outcome. A success opens
 * PaymentConfirmationActivity and finishes with RESULT_OK, while a failure shows an error dialog
 * and re-enables the review's buttons, found again by REVIEW_TAG.
 */
package coop.nisc.android.core.ui.activity

import android.app.Activity
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.extensions.getCustomerIds
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer
import coop.nisc.android.core.pojo.miscellaneousreceivable.Invoice
import coop.nisc.android.core.pojo.payment.AccountPayment
import coop.nisc.android.core.pojo.payment.NiscEAcct
import coop.nisc.android.core.pojo.payment.PaymentSubmission
import coop.nisc.android.core.pojo.payment.ScheduledDate
import coop.nisc.android.core.pojo.payment.ScheduledPayment
import coop.nisc.android.core.pojo.payment.ScheduledPaymentGroupRequest
import coop.nisc.android.core.ui.fragment.MakeAPaymentFragment
import coop.nisc.android.core.ui.fragment.PaymentReviewFragment
import coop.nisc.android.core.util.UtilAccount
import coop.nisc.android.core.util.UtilPayment
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.PaymentsViewModel
import java.math.BigDecimal
import java.util.Locale

/**
 * Makes a payment: the details (accounts, amount, method, date) on the make-a-payment screen, then
 * the review, then the hand-off to the server (a payment now, or a scheduled one for a later day)
 * and the confirmation. Home's Pay button opens it with the accounts, receivable customers and
 * amount to pay, the prepaid balances screen with the credit for each prepaid account (extra
 * …Payments, a UtilPayment.bundlePayments Bundle); it ends with RESULT_OK once a payment was made.
 */
open class PaymentDetailsActivity(@StringRes titleResourceId: Int = R.string.payment_details_title) :
    BaseSinglePaneActivity(titleResourceId), MakeAPaymentFragment.PaymentDetailsListener,
    PaymentReviewFragment.PaymentReviewButtonListener {

    /**
     * Scoped to this activity by ViewModelProvider, so the observers set up in onCreate and the
     * submissions in makePaymentButtonClicked share one instance.
     */
    private val paymentsViewModel by lazy { ViewModelProvider(this)[PaymentsViewModel::class.java] }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observers are attached once, tied to this activity's lifecycle, before any
        // submission can start.
        observeHandOff()
    }

    override fun onCreatePane(): Fragment = MakeAPaymentFragment()

    override fun paymentDetailsEntered(
        accounts: ArrayList<Account>,
        customers: ArrayList<Customer>,
        invoice: Invoice?,
        paymentMethod: NiscEAcct,
        paymentDate: ScheduledDate?,
        paymentAmount: String,
    ) {
        // The review gets the accounts wrapped in an AccountServiceMap and the customers reduced
        // to their ids. It also gets a flag that is true when the method is a stored one (it has a
        // gatewayRecordId), and any prepaid amounts unbundled from the launching intent.
        val review = PaymentReviewFragment.newInstance(AccountServiceMap(accounts), ArrayList(customers.getCustomerIds()),
            invoice, paymentMethod, paymentDate, paymentMethod.gatewayRecordId != null, paymentAmount,
            UtilPayment.unbundlePayments(intent.getBundleExtra("coop.nisc.android.core.Payments")), AccountServiceMap())
        replaceFragment(R.id.root_container, review, REVIEW_TAG, true)
    }

    override fun makePaymentButtonClicked(
        accounts: ArrayList<Account>,
        customers: ArrayList<Customer>,
        paymentMethod: NiscEAcct,
        paymentAmount: BigDecimal,
        paymentDate: ScheduledDate?,
        prepaidPayments: MutableMap<Account, BigDecimal>?,
        creditCardCode: String,
        storePaymentMethod: Boolean,
        reconnectedAccounts: ArrayList<Account>,
    ) {
        val amounts = amountsByAccount(accounts, customers, paymentAmount, prepaidPayments)
        // A non-null date means a scheduled payment; null means paying now.
        if (paymentDate != null) {
            // A four-digit year, then a two-digit month and day, zero-padded and joined by dashes;
            // Locale.US keeps the digits ASCII whatever the device locale.
            val day = String.format(Locale.US, "%04d-%02d-%02d", paymentDate.year, paymentDate.month, paymentDate.dayOfMonth)
            // An account number with no entry here, such as one taken from an invoice, gets
            // customer number 0 at the lookup below.
            val customerNumbers = accounts.associate { it.summary.id.acctNbr to (it.summary.id.custNbr ?: 0L) }
            // Exactly one of gatewayRecordId and paymentMethod is non-null in each item: the
            // stored method's id, or else the full method.
            paymentsViewModel.addScheduledPayment(ScheduledPaymentGroupRequest(amounts.map { (accountNbr, amount) ->
                ScheduledPayment(accountNbr = accountNbr, customerNbr = customerNumbers[accountNbr] ?: 0L, amount = amount,
                    paymentDate = day, gatewayRecordId = paymentMethod.gatewayRecordId,
                    paymentMethod = paymentMethod.takeIf { it.gatewayRecordId == null })
            }))
        } else {
            // Each account's item uses the same one-of rule for the method, and a blank card code
            // is sent as null.
            paymentsViewModel.makePayment(PaymentSubmission(amounts.map { (accountNbr, amount) ->
                AccountPayment(accountNbr, amount, paymentMethod.gatewayRecordId,
                    paymentMethod.takeIf { it.gatewayRecordId == null }, storePaymentMethod, creditCardCode.ifEmpty { null })
            }))
        }
    }

    override fun cancelButtonClicked() {
        // No result is set, so the caller sees RESULT_CANCELED.
        finish()
    }

    /**
     * What each account gets: the amount given per account (prepaid), else the whole amount when
     * one account or invoice is paid, else each its amount due (a partial amount is paid on one
     * account alone); reconnect fees are part of the accounts' amounts due.
     */
    private fun amountsByAccount(
        accounts: List<Account>,
        customers: List<Customer>,
        paymentAmount: BigDecimal,
        prepaidPayments: Map<Account, BigDecimal>?,
    ): List<Pair<Long, BigDecimal>> {
        // When prepaid amounts exist, paymentAmount is ignored. For example, {A→25, B→10} gives
        // [(A's number, 25), (B's number, 10)].
        if (!prepaidPayments.isNullOrEmpty()) {
            return prepaidPayments.map { (account, amount) -> account.summary.id.acctNbr to amount }
        }
        val invoices = UtilAccount.getInvoices(customers, true)
        // Example: one account and no invoices gives [(its number, paymentAmount)]; no accounts
        // and one invoice uses the invoice's accountId parsed with toLong.
        if (accounts.size + invoices.size == 1) {
            return listOf((accounts.firstOrNull()?.summary?.id?.acctNbr ?: invoices.first().accountId.toLong()) to paymentAmount)
        }
        // With several targets, paymentAmount is not split. Accounts owing 40 and 60 give [(a,
        // 40), (b, 60)], whatever amount was entered, and an empty selection gives an empty list.
        return accounts.map { it.summary.id.acctNbr to it.summary.totalAmtDue } +
            invoices.map { it.accountId.toLong() to it.amountDue }
    }

    private fun observeHandOff() {
        paymentsViewModel.liveMakePayment.observe(this, LoadableResourceObserver({ responses ->
            removeLoading()
            // A null list counts as empty. One SUCCESS is enough to confirm, with the successes'
            // non-null transactionIds. Only when none succeeded is the first decline's message
            // shown, or no message at all for an empty list.
            val made = responses.orEmpty().filter { it.status == "SUCCESS" }
            val declined = responses.orEmpty().filter { it.status != "SUCCESS" }
            if (made.isNotEmpty()) {
                confirm(made.mapNotNull { it.transactionId }, false)
            } else {
                handOffFailed(declined.firstOrNull()?.message)
            }
        }, { error -> removeLoading(); handOffFailed(error) }, { showLoading() }))
        // The third callback shows the loading indicator, which both other callbacks remove first.
        paymentsViewModel.liveAddScheduledPayment.observe(this, LoadableResourceObserver({ ids ->
            removeLoading()
            // A null id list confirms with no ids.
            confirm(ids.orEmpty(), true)
        }, { error -> removeLoading(); handOffFailed(error) }, { showLoading() }))
    }

    private fun confirm(ids: List<Long>, scheduled: Boolean) {
        // setResult comes before finish so the RESULT_OK reaches the caller; finishing also takes
        // the review off screen.
        PaymentConfirmationActivity.Builder(ids).setForScheduledPayments(scheduled).launch(this)
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun handOffFailed(error: Throwable) {
        // Other Exceptions go to maybeHandleException first, and the dialog is shown only when it
        // returns false, or for a Throwable that is not an Exception.
        if (error is PaymentsViewModel.StoreScheduledPaymentException) {
            // The server has the scheduled payment; only keeping it on the device failed.
            confirm(emptyList(), true)
        } else if (!(error is Exception && maybeHandleException(error))) {
            handOffFailed(error.message)
        }
    }

    /**
     * The error dialog is tagged HAND_OFF_ERROR_TAG. The review is looked up by REVIEW_TAG, and if
     * it is gone or has no view, no button changes.
     */
    private fun handOffFailed(message: String?) {
        showMessageDialog(getString(R.string.generic_dialog_title_error),
            getString(R.string.make_a_payment_msg_payment_failed, message.orEmpty()), false, HAND_OFF_ERROR_TAG)
        (supportFragmentManager.findFragmentByTag(REVIEW_TAG) as? PaymentReviewFragment)?.view?.let { review ->
            review.findViewById<android.view.View>(R.id.payment_review_make_payment_btn).isEnabled = true
            // Both buttons are enabled so the member can retry or cancel from the review.
            review.findViewById<android.view.View>(R.id.payment_review_cancel_btn).isEnabled = true
        }
    }

    private companion object {
        /**
         * Links replaceFragment in paymentDetailsEntered to the lookup in handOffFailed; the two
         * must stay equal.
         */
        const val REVIEW_TAG = "paymentReview"
        const val HAND_OFF_ERROR_TAG = "paymentHandOffError"
    }
}
