/*
 * Collects what a payment needs (accounts, amount, method and date) and checks it before passing
 * it to the host activity. onViewCreated reads the arguments and then follows one of two paths. It
 * either loads the named accounts and customers through PaymentsViewModel, or first asks
 * BillPayViewModel what is due and then loads those accounts and customers the same way. Each
 * accounts result builds the rows and then requests payment methods for those accounts, which fill
 * the spinner. The fields accountChecks, customers, paymentMethods, paymentDate and
 * prepaidPayments carry the state from those loads to amountDue and to the checks continueClicked
 * runs in order: amount, several-accounts rule, paid-in-full, method, limits.
 */
package coop.nisc.android.core.ui.fragment

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.FragmentMakeAPaymentBinding
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.extensions.getCustomerIds
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer
import coop.nisc.android.core.pojo.miscellaneousreceivable.Invoice
import coop.nisc.android.core.pojo.payment.NiscEAcct
import coop.nisc.android.core.pojo.payment.ScheduledDate
import coop.nisc.android.core.pojo.utility.ConfigurationManager
import coop.nisc.android.core.pojo.utility.CoopSettings
import coop.nisc.android.core.ui.activity.BaseActivity
import coop.nisc.android.core.ui.activity.PaymentMethodTypeSelectionActivity
import coop.nisc.android.core.util.UtilAccount
import coop.nisc.android.core.util.UtilAccount2
import coop.nisc.android.core.util.UtilCurrency
import coop.nisc.android.core.util.UtilCustomer
import coop.nisc.android.core.util.UtilDate
import coop.nisc.android.core.util.UtilPayment
import coop.nisc.android.core.viewmodel.BillPayViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.PaymentsViewModel
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Calendar

/**
 * The make-a-payment screen: the accounts (and receivable invoices) to pay with their amounts due,
 * the amount, a stored payment method (or a new card or bank account, from the payment method type
 * screen) and the date (today, or a later day when the utility takes
 * scheduled payments). Continue checks the amount against the utility's rules and hands the
 * details to the host, a [PaymentDetailsListener].
 */
class MakeAPaymentFragment : BaseFragment() {

    /**
     * The host implements this. continueClicked calls it only after every check passes, with the
     * amount as a two-decimal plain string and paymentDate null for a payment today.
     */
    interface PaymentDetailsListener {
        fun paymentDetailsEntered(
            accounts: ArrayList<Account>,
            customers: ArrayList<Customer>,
            invoice: Invoice?,
            paymentMethod: NiscEAcct,
            paymentDate: ScheduledDate?,
            paymentAmount: String,
        )
    }

    /**
     * Set in onCreateView and cleared in onDestroyView. Most methods return early on null, so
     * results that arrive after the view is gone change nothing.
     */
    private var binding: FragmentMakeAPaymentBinding? = null
    private lateinit var paymentsViewModel: PaymentsViewModel
    /**
     * Read from the injector on first use.
     */
    private val settings: CoopSettings by lazy {
        SmartHubToothpick.getInjector().getInstance(ConfigurationManager::class.java).coopConfiguration.settings
    }

    /**
     * Insertion order is the sorted account-number order, so selectedAccounts returns accounts in
     * that order. It stays empty in prepaid mode.
     */
    private val accountChecks = LinkedHashMap<Account, CheckBox>()
    private var customers: List<Customer> = emptyList()
    private var invoice: Invoice? = null
    /**
     * The spinner's positions index this list, so listPaymentMethods must rebuild the adapter
     * whenever the list changes.
     */
    private var paymentMethods: List<NiscEAcct> = emptyList()
    /**
     * Null means pay today. Only pickDate sets it to a later day.
     */
    private var paymentDate: ScheduledDate? = null
    /**
     * When set, showAccounts writes this into the amount field instead of the total of the checked
     * accounts.
     */
    private var initialAmount: String? = null
    /** The credit for each prepaid account, when the prepaid balances screen opened this one. */
    private var prepaidPayments: Map<Account, BigDecimal>? = null

    /** A new method, confirmed on the payment method type screen, joins the list as the chosen one. */
    private val newPaymentMethodLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val method = result.data?.getParcelableExtra<NiscEAcct>("coop.nisc.android.core.NiscEAcct")
        // A cancelled screen, or a result without the method extra, leaves the list as it was.
        if (result.resultCode == Activity.RESULT_OK && method != null) {
            paymentMethods = paymentMethods + method
            listPaymentMethods()
            // The new method was appended, so it sits at the last index.
            binding?.postpaidContainer?.paymentMethod?.setSelection(paymentMethods.size - 1)
        }
    }

    override fun getPageName(): String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentMakeAPaymentBinding.inflate(inflater, container, false).also {
            binding = it
            // Refresh is off and the prepaid container is hidden. All input, prepaid mode
            // included, goes through postpaidContainer.
            it.swipeContainer.isEnabled = false
            it.prepaidContainer.visibility = View.GONE
        }.root

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With bill pay off, only the offline reason is shown. No listener is set and nothing is
        // loaded.
        if (!settings.allowPayBill) {
            showMessageView(getString(R.string.generic_dialog_title_error), settings.payBillOfflineReason, true)
            return
        }
        val postpaid = binding!!.postpaidContainer
        postpaid.continueButton.setOnClickListener { continueClicked() }
        postpaid.newPaymentMethodButton.setOnClickListener { openPaymentMethodTypeSelection() }
        postpaid.paymentDate.text = getString(R.string.make_a_payment_text_pay_today)
        // Without scheduled payments the date row is hidden, and paymentDate stays null, so the
        // payment is for today.
        if (settings.allowScheduledPayments) {
            postpaid.paymentDate.setOnClickListener { pickDate() }
        } else {
            postpaid.paymentDateCont.visibility = View.GONE
        }

        paymentsViewModel = ViewModelProvider(this)[PaymentsViewModel::class.java]
        paymentsViewModel.liveError.observe(viewLifecycleOwner) { error ->
            removeLoadingView()
            // The activity's maybeHandleException gets the first chance at an Exception. Anything
            // it does not handle, and any non-Exception throwable, gets the generic contact-us
            // message.
            if (!(error is Exception && (requireActivity() as BaseActivity).maybeHandleException(error))) {
                showMessageView(getString(R.string.generic_dialog_title_error), getString(R.string.generic_dialog_msg_contact_us), true)
            }
        }
        // The rows are built before payment methods are requested, and the methods are requested
        // for the same accounts.
        paymentsViewModel.liveAccountsAndCustomersResult.observe(viewLifecycleOwner) { result ->
            removeLoadingView()
            showAccounts(result.accountsResult, result.customersResult)
            paymentsViewModel.getPaymentMethods(result.accountsResult)
        }
        paymentsViewModel.livePaymentMethodsData.observe(viewLifecycleOwner, LoadableResourceObserver({ methods ->
            removeLoadingView()
            showPaymentMethods(methods.orEmpty())
        }, {
            removeLoadingView()
            showMessageView(getString(R.string.generic_dialog_title_error), getString(R.string.stored_payment_error_loading_payment_methods), true)
        }, { showLoadingView() }))

        val args = arguments ?: Bundle()
        initialAmount = args.getString("coop.nisc.android.core.PaymentAmount")
        // A non-null map switches on prepaid mode for the rows, amountDue, the method filter and
        // the limits.
        prepaidPayments = UtilPayment.unbundlePayments(args.getBundle("coop.nisc.android.core.Payments"))
        invoice = args.getParcelable("coop.nisc.android.core.miscellaneousReceivableInvoice")
        val map = args.getParcelable<AccountServiceMap>("coop.nisc.android.core.AccountServiceMap")
        showLoadingView()
        // Either key starts a direct load. A missing map becomes an empty AccountServiceMap and a
        // missing id list an empty list. Without either, the due amounts are looked up first.
        if (map != null || args.containsKey("coop.nisc.android.core.miscellaneousReceivableCustomerIdsList")) {
            paymentsViewModel.loadAccountsAndCustomers(false, map ?: AccountServiceMap(),
                args.getStringArrayList("coop.nisc.android.core.miscellaneousReceivableCustomerIdsList") ?: ArrayList(), invoice)
        } else {
            loadWhatIsDue()
        }
    }

    /** Without accounts named, what Home's Pay button would pay: the accounts and invoices with something due. */
    private fun loadWhatIsDue() {
        // Read from shared preferences. An absent value becomes an empty string.
        val email = SmartHubToothpick.getInjector().getInstance(SharedPreferences::class.java).getString("email", "").orEmpty()
        ViewModelProvider(this)[BillPayViewModel::class.java].getBillPayData(email, false, null, null)
            .observe(viewLifecycleOwner, LoadableResourceObserver({ data ->
                val accounts = data?.accountRetrievalResult?.accounts.orEmpty()
                val customers = data?.customers.orEmpty()
                // Whether the customers' total balance due is above zero. It is handed to
                // getAccountsForBillPay as its partial-payment flag.
                val partialPayment = UtilAccount.calculateTotalBalanceDue(customers) > BigDecimal.ZERO
                val withBalance = UtilCustomer.getCustomersWithActiveInvoices(UtilAccount.getActiveCustomersWithBalance(customers))
                // Set before the load so that showAccounts pre-fills this combined total rather
                // than the total of the checked accounts.
                initialAmount = UtilAccount.calculateTotalAmountDue(accounts, customers).toString()
                paymentsViewModel.loadAccountsAndCustomers(false,
                    AccountServiceMap(UtilAccount2.getAccountsForBillPay(accounts, partialPayment)),
                    ArrayList(withBalance.getCustomerIds()), null)
            }, { error -> paymentsViewModel.liveError.value = error }, { showLoadingView() }))
    }

    /**
     * Builds one checked box per account and one plain row per invoice, or the prepaid rows
     * instead. An empty result closes with the no-accounts message.
     */
    private fun showAccounts(accounts: List<Account>, customers: List<Customer>) {
        val postpaid = binding?.postpaidContainer ?: return
        this.customers = customers
        // Clearing first keeps a repeated result from duplicating rows or leaving stale map
        // entries.
        postpaid.accountsCont.removeAllViews()
        accountChecks.clear()
        // In prepaid mode there are no checkboxes or invoice rows, and the empty-list check is
        // skipped.
        prepaidPayments?.let { showPrepaidPayments(it); return }
        for (account in accounts.sortedBy { it.summary.id.acctNbr }) {
            val check = CheckBox(requireContext())
            check.text = getString(R.string.make_a_payment_text_account,
                account.summary.id.acctNbr.toString(), UtilCurrency.formatCurrency(account.summary.totalAmtDue))
            check.isChecked = true
            // Ticking or unticking a box overwrites the amount field with the new total, including
            // any amount the member typed.
            check.setOnCheckedChangeListener { _, _ -> amountDueChanged(true) }
            postpaid.accountsCont.addView(check)
            accountChecks[account] = check
        }
        // Invoices are shown as text only. They cannot be deselected, and continueClicked always
        // counts them.
        for (invoice in UtilAccount.getInvoices(customers, true)) {
            postpaid.accountsCont.addView(TextView(requireContext()).apply {
                text = getString(R.string.make_a_payment_text_invoice, invoice.accountId, UtilCurrency.formatCurrency(invoice.amountDue))
            })
        }
        if (accounts.isEmpty() && UtilAccount.getInvoices(customers, true).isEmpty()) {
            showMessageView(getString(R.string.generic_dialog_title_error), getString(R.string.bill_pay_dialog_no_accounts), true)
            return
        }
        // Without an initial amount the field gets the checked total. With one, only the label
        // shows that total, and the field gets the initial amount rounded half-up, so "12.345"
        // becomes "12.35".
        amountDueChanged(initialAmount == null)
        initialAmount?.let { postpaid.paymentAmount.setText(UtilCurrency.parseBigDecimalFromCurrency(it).setScale(2, RoundingMode.HALF_UP).toPlainString()) }
    }

    /**
     * The prepaid accounts with the credit each gets, as the prepaid balances screen chose them:
     * the amount is their sum and is not changed here.
     */
    private fun showPrepaidPayments(payments: Map<Account, BigDecimal>) {
        // Credits of 20 and 15.50 show a total and an amount of 35.50. Disabling the field keeps
        // that amount fixed.
        val postpaid = binding?.postpaidContainer ?: return
        for ((account, amount) in payments.entries.sortedBy { it.key.summary.id.acctNbr }) {
            postpaid.accountsCont.addView(TextView(requireContext()).apply {
                text = getString(R.string.make_a_payment_text_prepaid_account,
                    account.summary.id.acctNbr.toString(), UtilCurrency.formatCurrency(amount))
            })
        }
        amountDueChanged(true)
        postpaid.paymentAmount.isEnabled = false
    }

    /**
     * In prepaid mode every credited account counts. Otherwise only the ticked boxes count.
     */
    private fun selectedAccounts(): ArrayList<Account> =
        prepaidPayments?.let { ArrayList(it.keys) } ?: ArrayList(accountChecks.filterValues { it.isChecked }.keys)

    /**
     * An empty prepaid map folds to zero. Otherwise the due amounts of the selected accounts and
     * the customers are totalled.
     */
    private fun amountDue(): BigDecimal =
        prepaidPayments?.values?.fold(BigDecimal.ZERO, BigDecimal::add)
            ?: UtilAccount.calculateTotalAmountDue(selectedAccounts(), customers)

    /**
     * The total label is always refreshed. The amount field is overwritten only when fillAmount is
     * true.
     */
    private fun amountDueChanged(fillAmount: Boolean) {
        val postpaid = binding?.postpaidContainer ?: return
        postpaid.totalDue.text = getString(R.string.make_a_payment_text_total_due, UtilCurrency.formatCurrency(amountDue()))
        if (fillAmount) {
            postpaid.paymentAmount.setText(amountDue().setScale(2, RoundingMode.HALF_UP).toPlainString())
        }
    }

    /**
     * Cards and bank accounts (isCardSw false) are kept only when the utility allows that kind.
     * Prepaid mode uses the prepaid allowances.
     */
    private fun showPaymentMethods(methods: List<NiscEAcct>) {
        val postpaid = binding?.postpaidContainer ?: return
        paymentMethods = if (prepaidPayments != null) {
            methods.filter { (it.isCardSw && settings.allowCCPaymentOnPrepaid) || (!it.isCardSw && settings.allowCheckPaymentOnPrepaid) }
        } else {
            methods.filter { (it.isCardSw && settings.acceptCreditCard) || (!it.isCardSw && settings.acceptCheckPayment) }
        }
        if (paymentMethods.isEmpty()) {
            // a new card or bank account can still be entered
            showMessageView(getString(R.string.generic_dialog_title_error), getString(R.string.make_a_payment_msg_no_payment_methods), false)
        }
        listPaymentMethods()
    }

    private fun listPaymentMethods() {
        val postpaid = binding?.postpaidContainer ?: return
        // Each label is the method's display name and its shortened number, using the masked
        // number when there is one and the actual number otherwise. Labels keep the order of
        // paymentMethods.
        postpaid.paymentMethod.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item,
            paymentMethods.map { UtilPayment.getDisplayForPaymentMethod(it) + " " + UtilPayment.getShortenedMaskedNumber(it.account?.maskedNbr ?: it.account?.actualNbr) })
    }

    /** The payment method type screen, for the accounts chosen and the amount entered. */
    private fun openPaymentMethodTypeSelection() {
        // A positive amount is required first. The selected accounts and the amount go to the next
        // screen as extras.
        val amount = enteredAmount() ?: return
        newPaymentMethodLauncher.launch(Intent(requireContext(), PaymentMethodTypeSelectionActivity::class.java)
            .putExtra("coop.nisc.android.core.AccountServiceMap", AccountServiceMap(selectedAccounts()))
            .putExtra("coop.nisc.android.core.PaymentAmount", amount.toPlainString()))
    }

    /** The amount entered; null, with the enter-amount message shown, when it is empty or not above zero. */
    private fun enteredAmount(): BigDecimal? {
        // A blank field counts as zero. Zero, "0.00" and negative amounts all fail the check
        // below.
        val text = binding?.postpaidContainer?.paymentAmount?.text?.toString().orEmpty()
        val amount = if (text.isBlank()) BigDecimal.ZERO else UtilCurrency.parseBigDecimalFromCurrency(text)
        if (amount.signum() <= 0) {
            showMessageView(getString(R.string.bill_pay_dialog_pay_amount_error), getString(R.string.make_a_payment_msg_enter_amount), false)
            return null
        }
        return amount
    }

    private fun pickDate() {
        val today = Calendar.getInstance()
        // The dialog opens on the chosen date, or on today when none is chosen.
        val shown = paymentDate?.let { Calendar.getInstance().apply { time = it.asDate() } } ?: today
        val dialog = DatePickerDialog(requireContext(), { _, year, month, dayOfMonth ->
            val picked = Calendar.getInstance().apply { clear(); set(year, month, dayOfMonth) }
            val isToday = year == today.get(Calendar.YEAR) && month == today.get(Calendar.MONTH) &&
                dayOfMonth == today.get(Calendar.DAY_OF_MONTH)
            // Calendar months run 0 to 11 while ScheduledDate takes 1 to 12, so March arrives as 2
            // and is stored as 3. Picking today sets the date back to null.
            paymentDate = if (isToday) null else ScheduledDate(year, month + 1, dayOfMonth)
            binding?.postpaidContainer?.paymentDate?.text =
                if (isToday) getString(R.string.make_a_payment_text_pay_today) else UtilDate.getDefaultDateInstance().format(picked.time)
        }, shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH))
        // The range runs from today to today plus maxDaysAdvanceSchedule. With 30, the last day
        // offered is 30 days ahead.
        dialog.datePicker.minDate = today.timeInMillis
        dialog.datePicker.maxDate = (today.clone() as Calendar).apply {
            add(Calendar.DAY_OF_MONTH, settings.maxDaysAdvanceSchedule)
        }.timeInMillis
        dialog.show()
    }

    private fun continueClicked() {
        val postpaid = binding?.postpaidContainer ?: return
        val accounts = selectedAccounts()
        // In non-prepaid mode the invoices are always part of the payment, so they count toward
        // both the empty check and the several-items rule.
        val invoices = UtilAccount.getInvoices(customers, true)
        if (accounts.isEmpty() && invoices.isEmpty()) {
            showMessageView(getString(R.string.bill_pay_dialog_pay_amount_error), getString(R.string.bill_pay_dialog_no_accounts), false)
            return
        }
        val amount = enteredAmount() ?: return
        val amountDue = amountDue()
        // Several accounts are paid in full at once; a partial amount goes to one account alone.
        if (accounts.size + invoices.size > 1 && amount.compareTo(amountDue) != 0) {
            showMessageView(getString(R.string.bill_pay_dialog_use_pay_partial_title), getString(R.string.bill_pay_dialog_use_pay_partial), false)
            return
        }
        // This rule also applies to a single account: the amount must match the due amount
        // exactly.
        if (settings.allowOnlyBalancePaidInFull && amount.compareTo(amountDue) != 0) {
            showMessageView(getString(R.string.bill_pay_dialog_pay_amount_error),
                getString(R.string.make_a_payment_msg_paid_in_full, UtilCurrency.formatCurrency(amountDue)), false)
            return
        }
        // Returns without a message when no method is selected or the list is empty.
        val paymentMethod = paymentMethods.getOrNull(postpaid.paymentMethod.selectedItemPosition) ?: return
        if (!paymentAmountWithinLimits(amount, paymentMethod)) {
            return
        }
        (activity as? PaymentDetailsListener)?.paymentDetailsEntered(accounts, ArrayList(customers), invoice,
            paymentMethod, paymentDate, amount.setScale(2, RoundingMode.HALF_UP).toPlainString())
    }

    /**
     * The utility's minimum and maximum for the method's kind (card or bank), both inclusive, with
     * the convenience fee added, as the payment method type screen checks them (its prepaid limits
     * for a prepaid credit).
     */
    private fun paymentAmountWithinLimits(amount: BigDecimal, paymentMethod: NiscEAcct): Boolean {
        // A null fee counts as zero. With an amount of 100, a fee of 2.50 and a card maximum of
        // 100, the total of 102.50 is refused.
        val withFee = amount.add(settings.convenienceFee ?: BigDecimal.ZERO)
        val prepaid = prepaidPayments != null
        val minimum = (if (paymentMethod.isCardSw) (if (prepaid) settings.prepaidCCPaymentMin else settings.ccPaymentMin)
        else (if (prepaid) settings.prepaidCheckPaymentMin else settings.checkPaymentMin)) ?: BigDecimal.ZERO
        val maximum = if (paymentMethod.isCardSw) (if (prepaid) settings.prepaidCCPaymentMax else settings.ccPaymentMax)
        else (if (prepaid) settings.prepaidCheckPaymentMax else settings.checkPaymentMax)
        // A missing maximum means there is no upper bound.
        if (withFee < minimum || (maximum != null && withFee > maximum)) {
            val message = if (paymentMethod.isCardSw) R.string.bill_pay_dialog_cc_payment_amount_must_be_between
            else R.string.bill_pay_dialog_check_payment_amount_must_be_between
            showMessageView(getString(R.string.bill_pay_dialog_pay_amount_error),
                getString(message, UtilCurrency.formatCurrency(minimum), UtilCurrency.formatCurrency(maximum)), false)
            return false
        }
        return true
    }
}
