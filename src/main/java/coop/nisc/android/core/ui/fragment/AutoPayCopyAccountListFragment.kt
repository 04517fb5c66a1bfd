/*
 * Lets the user pick other accounts that should receive a copy of an autopay payment method, or
 * have their autopay cancelled, depending on the isCopyingEft argument. onCreate starts two loads
 * through the view models: accounts with their recurring methods, and payment extensions. The
 * observers in setupObservers wait until both have arrived, and then bindList groups the rows by
 * customer. Row clicks set isChecked on the items held in
 * copyAutoPayViewModel.accountsAndPayments. Save turns the checked items into targetPaymentMethods
 * for copyAutoPayMethod, whose outcome drives the success or error dialog and setActivityResult.
 * Check state lives in the view model, while paymentExtensions and taskFinished go through the
 * saved instance state.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import androidx.fragment.app.viewModels
import com.google.gson.Gson
import coop.nisc.android.core.R
import coop.nisc.android.core.accounts.AccountRetrievalModelController
import coop.nisc.android.core.databinding.MultiSelectListBinding
import coop.nisc.android.core.extensions.preferences.registeredEmail
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.pojo.payment.NiscEAcct
import coop.nisc.android.core.pojo.payment.PaymentExtension
import coop.nisc.android.core.pojo.utility.CoopConfiguration
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.ui.activity.BaseActivity
import coop.nisc.android.core.ui.activity.BaseSinglePaneActivity
import coop.nisc.android.core.ui.adapter.AccountAdapter
import coop.nisc.android.core.ui.adapter.AccountAndPaymentAdapter
import coop.nisc.android.core.ui.widget.ContentEmptyProgressView
import coop.nisc.android.core.ui.widget.CustomCheckBox
import coop.nisc.android.core.util.UtilAccount
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.util.UtilBillPay
import coop.nisc.android.core.util.UtilCollection
import coop.nisc.android.core.util.setupToHandleBottomPaddingInsets
import coop.nisc.android.core.viewmodel.CopyAutoPayViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.PaymentExtensionsViewModel
import javax.inject.Inject

/**
 * A multi-select list of the user's other active accounts. The account passed as selectedAccount
 * is left out of the rows and acts as the source of the copy or cancel.
 */
class AutoPayCopyAccountListFragment : BaseListFragment() {

    companion object {

        private const val ERROR_DIALOG_TAG = "errorDialog"

        private const val IS_COPYING_EFT = "isCopyingEft"
        private const val PAYMENT_METHOD = "paymentMethod"
        private const val SELECTED_ACCOUNT = "selectedAccount"

        /**
         * Read only in bindList. When this argument is missing or false, prepaid accounts are
         * removed from the list.
         */
        private const val INCLUDE_PREPAID = "includePrepaid"
        private const val PAYMENT_EXTENSIONS = "paymentExtensions"

        private const val NO_ACCOUNTS_DIALOG_TAG = "noAccountsDialog"

        private const val PROGRESS_DIALOG_TAG = "autoPayCopyCancelProgressDialog"
        private const val SELECTED_ACCOUNTS = "selectedAccounts"
        private const val SUCCESS_DIALOG_TAG = "successTag"
        private const val TASK_FINISHED = "taskFinished"

        /**
         * Builds the fragment with the copy/cancel mode, the payment method returned on cancel,
         * and the source account. onCreate reads all three back.
         */
        @JvmStatic
        fun newInstance(
            isCopyingEft: Boolean,
            paymentMethod: NiscEAcct,
            selectedAccount: Account,
        ): AutoPayCopyAccountListFragment {
            val args = Bundle().apply {
                putBoolean(IS_COPYING_EFT, isCopyingEft)
                putParcelable(PAYMENT_METHOD, paymentMethod)
                putParcelable(SELECTED_ACCOUNT, selectedAccount)
            }

            val fragment = AutoPayCopyAccountListFragment()
            fragment.arguments = args

            return fragment
        }
    }

    override fun getPageName(): String = UtilAnalytics.buildPageView("billPay", "autoPayAccountList")

    private val paymentExtensionsViewModel: PaymentExtensionsViewModel by viewModels()
    private val copyAutoPayViewModel: CopyAutoPayViewModel by viewModels()

    private var _binding: MultiSelectListBinding? = null
    /**
     * Throws if read while _binding is null, so use it only after onCreateView has inflated the
     * layout.
     */
    private val binding get() = _binding!!

    private val loadingIndicator: ContentEmptyProgressView
        get() = binding.progressSwitcher

    private val saveButton: Button
        get() = binding.buttonContainer.positiveButton

    private val cancelButton: Button
        get() = binding.buttonContainer.negativeButton

    @Inject lateinit var accountRetrievalController: AccountRetrievalModelController
    @Inject lateinit var configuration: CoopConfiguration
    @Inject lateinit var preferences: SharedPreferences

    private lateinit var adapter: AccountAndPaymentAdapter

    /**
     * Stays null until payment extensions are loaded or restored. bindList is not called while it
     * is null, so the list needs both loads.
     */
    private var paymentExtensions: ArrayList<PaymentExtension>? = null

    /**
     * Keyed by account number. Filled from the account retrieval result and searched by
     * getPaymentMethodForAccount.
     */
    private var recurringPaymentMethods = emptyMap<Long, List<NiscEAcct>>()

    /**
     * Set once the copy or cancel succeeds and saved with the instance state, so a recreated
     * fragment sets the activity result again.
     */
    private var taskFinished = false

    private var isCopyingEft = true
    private lateinit var paymentMethod: NiscEAcct
    private lateinit var selectedAccount: Account

    ///////////////////////
    // Lifecycle
    ///////////////////////

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The view model may already hold a result from before a recreation. In that case no
        // second fetch is made.
        val accountRetrievalResultLoadable = copyAutoPayViewModel.liveAccountRetrievalResult.value

        // If the accountRetrievalResultLoadable is null or result is null, or accounts is null, or accounts is empty.
        if (accountRetrievalResultLoadable?.result?.accounts?.isEmpty() != false) {
            // A placeholder adapter so the list has an adapter before bindList replaces it with
            // the grouped one.
            listAdapter = AccountAdapter(context, configuration.settings)
            copyAutoPayViewModel.retrieveAccountData()
        }

        // A request is made only when the view model has no extensions value yet, so a recreated
        // fragment reuses the loaded data.
        if (paymentExtensionsViewModel.livePaymentExtensions.value == null) {
            paymentExtensionsViewModel.getPaymentExtensions(paymentExtensions == null)
        }

        if (savedInstanceState != null) {
            paymentExtensions = savedInstanceState.getParcelableArrayList(PAYMENT_EXTENSIONS) ?: ArrayList()
            taskFinished = savedInstanceState.getBoolean(TASK_FINISHED, false)

            // The copy or cancel already finished before recreation, so the 708 result is applied
            // again for the new activity.
            if (taskFinished) {
                setActivityResult()
            }
        }

        // Runs last in onCreate. It still comes before onViewCreated, whose listeners and
        // observers read paymentMethod and selectedAccount. Missing parcels fall back to empty
        // objects.
        arguments?.apply {
            isCopyingEft = getBoolean(IS_COPYING_EFT)
            paymentMethod = getParcelable(PAYMENT_METHOD) ?: NiscEAcct()
            selectedAccount = getParcelable(SELECTED_ACCOUNT) ?: Account()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = MultiSelectListBinding.inflate(inflater, container, false)
        binding.buttonContainer.root.setupToHandleBottomPaddingInsets()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Selection is tracked through each row's checkbox and the item's isChecked flag, not
        // through ListView choice state.
        listView.choiceMode = ListView.CHOICE_MODE_NONE
        // Recomputed from the view model's items, so after recreation the button matches any rows
        // still checked.
        saveButton.isEnabled = copyAutoPayViewModel.accountsAndPayments.any({ it.isChecked })
        saveButton.text = context?.getString(R.string.generic_btn_save)

        saveButton.setOnClickListener {
            // When copying, the source account's recurring gatewayRecordId is sent and the second
            // flag is false. When cancelling, null and true are sent. The targets are computed at
            // click time from the checked rows.
            copyAutoPayViewModel.copyAutoPayMethod(
                if (isCopyingEft) selectedAccount.summary.recurringPaymentMethod?.gatewayRecordId else null,
                !isCopyingEft,
                targetPaymentMethods
            )
        }

        cancelButton.setOnClickListener {
            // Result code for a canceled copy or a canceled cancellation
            val result = if (isCopyingEft) {
                706
            } else {
                707
            }

            // Returns the payment method from the arguments to the caller with the cancel result
            // code.
            activity?.setResult(
                result, Intent().putExtra(
                    "coop.nisc.android.core.NiscEAcct",
                    paymentMethod
                )
            )
            activity?.finish()
        }

        setupObservers()
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    private fun setupObservers() {
        // Each LoadableResourceObserver here takes a result callback, a failure callback and a
        // loading callback, in that order.
        copyAutoPayViewModel.liveAccountRetrievalResult.observe(viewLifecycleOwner, LoadableResourceObserver(
            {
                // Only result code 300 is acted on. Any other code leaves the list and the
                // progress view as they are.
                if (it?.resultCode == 300) {
                    loadingIndicator.showContentView()

                    // The list is filled only when empty, so a re-emitted result does not wipe the
                    // check state kept in the view model.
                    if (copyAutoPayViewModel.accountsAndPayments.isEmpty()) {
                        copyAutoPayViewModel.accountsAndPayments.addAll(accountsToAccountAndPaymentList(UtilAccount.getActiveAccounts(it.accounts), paymentMethod))
                    }

                    recurringPaymentMethods = it.recurringPaymentMethods

                    // Whichever load finishes second calls bindList. The extensions observer below
                    // makes the mirror-image check on accountsAndPayments.
                    if (paymentExtensions != null) {
                        bindList()
                    }
                }
            },
            {
                if (it != null) {
                    loadingIndicator.showContentView()

                    if (it is DataProviderException) {
                        // 400 means there was no internet connection
                        val messageId = if (it.resultCode == 400) {
                            R.string.account_text_unable_to_get_accounts_no_internet
                        } else {
                            R.string.account_text_unable_to_get_accounts
                        }
                        (activity as BaseActivity).showMessageDialog(
                            getString(R.string.generic_dialog_title_error),
                            getString(messageId),
                            true,
                            ERROR_DIALOG_TAG
                        )
                    } else if (it is Exception) {
                        // If the activity handles the exception itself, the failure is only
                        // logged. Otherwise the generic account error dialog is shown.
                        if (!(activity as BaseActivity).maybeHandleException(it)) {
                            (activity as BaseActivity).showMessageDialog(getString(R.string.generic_dialog_title_error), getString(R.string.account_text_unable_to_get_accounts), true, ERROR_DIALOG_TAG)
                        } else {
                            Logger.w(this::class.java, "A problem occurred fetching accounts", it)
                        }
                    } else {
                        Logger.w(this::class.java, "A problem occurred fetching accounts", it)
                    }
                }
            },
            {
                loadingIndicator.showProgressView()
            }
        ))

        paymentExtensionsViewModel.livePaymentExtensions.observe(viewLifecycleOwner, LoadableResourceObserver(
            {
                // Stored before bindList reads it to build the adapter.
                paymentExtensions = it
                if (copyAutoPayViewModel.accountsAndPayments.isNotEmpty()) {
                    bindList()
                }
            },
            { throwable ->
                paymentExtensions = ArrayList()
                if (copyAutoPayViewModel.accountsAndPayments.isNotEmpty()) {
                    bindList()
                }

                loadingIndicator.showContentView()
                Logger.w(this::class.java, "A problem occurred fetching payment extensions", throwable)
            },
            {
                loadingIndicator.showProgressView()
            }
        ))

        // Tracks the copy or cancel request started by the save button. Its loading state shows
        // the blocking saving dialog.
        copyAutoPayViewModel.liveCopyValue.observe(viewLifecycleOwner, LoadableResourceObserver(
            {
                hideProgressDialog()

                val titleString = getString(
                    if (isCopyingEft) {
                        R.string.bill_pay_dialog_title_autopay_copy_success
                    } else {
                        R.string.bill_pay_dialog_title_autopay_cancel_success
                    }
                )

                // The checked count is passed twice: once to pick the plural form and once as the
                // format argument. For example, 3 checked rows pick the plural form for 3 and put
                // 3 into the message.
                val messageString = resources.getQuantityString(
                    if (isCopyingEft) {
                        R.plurals.bill_pay_message_auto_pay_copy_success
                    } else {
                        R.plurals.bill_pay_message_auto_pay_cancel_success
                    },
                    copyAutoPayViewModel.accountsAndPayments.count({ it.isChecked }),
                    copyAutoPayViewModel.accountsAndPayments.count({ it.isChecked })
                )

                // Set before setActivityResult so that a recreation after this point applies the
                // result again from saved state.
                taskFinished = true
                setActivityResult()

                (activity as BaseActivity).showMessageDialog(titleString, messageString, false, SUCCESS_DIALOG_TAG)

            },
            {
                hideProgressDialog()

                val message = getString(
                    if (isCopyingEft) {
                        R.string.bill_pay_dialog_error_copying_to_other_auto_pay_accounts
                    } else {
                        R.string.bill_pay_dialog_error_canceling_other_auto_pay_accounts

                    }
                )

                (activity as BaseActivity).showMessageDialog(getString(R.string.generic_dialog_title_error), message, true, ERROR_DIALOG_TAG)

            },
            {
                showProgressDialog()
            }
        ))
    }

    /**
     * Builds one NiscEAcct for each service of each checked account, keyed "service_acctNbr". For
     * example, account 123 with service "E|W" gives the entries E_123 and W_123. A repeated key
     * keeps only the last value written.
     */
    private val targetPaymentMethods: List<NiscEAcct>
        get() {
            val paymentMethods = HashMap<String, NiscEAcct>()
            // Falls back to companyId when no gateway company id is configured. It is only used
            // for newly created methods.
            val gatewayCompanyId = configuration.gatewayCompanyId ?: configuration.companyId

            copyAutoPayViewModel.accountsAndPayments
                .filter { it.isChecked }
                .forEach { item ->
                    val account = item.account
                    val summary = account.summary

                    summary.service.split("|").forEach { service ->
                        val niscEAcct =
                            getPaymentMethodForAccount(account, service)?.let {
                                // The Gson round trip makes a separate object, so the
                                // typeServiceGrp and contact fields set below do not change the
                                // entry held in recurringPaymentMethods.
                                Gson().fromJson(
                                    Gson().toJson(it),
                                    NiscEAcct::class.java
                                ).apply {
                                    typeServiceGrp = service
                                }
                            } ?: NiscEAcct().apply {
                                typeServiceGrp = service
                                accountNbr = summary.id.acctNbr
                                customerNbr = summary.id.custNbr
                                paymentAppCd = "REC"
                                companyID = gatewayCompanyId
                                // The card flag comes from the source account's recurring method.
                                // It is left at its default when the source has none.
                                selectedAccount.summary.recurringPaymentMethod?.let {
                                    isCardSw = it.isCardSw
                                }
                            }

                        // Applied to both branches, so every target carries the same user name,
                        // registered email and tracking reason.
                        niscEAcct.apply {
                            userName = "MOB"
                            contactEmailAddress = preferences.registeredEmail
                            contactTrackingReasonCd =
                                UtilBillPay.getContactTrackingReasonForAutoPay(configuration)
                        }

                        paymentMethods["${service}_${account.summary.id.acctNbr}"] = niscEAcct
                    }
                }

            return UtilCollection.toArrayList(paymentMethods.values)
        }

    ///////////////////////
    // Private Helper Methods
    ///////////////////////

    private fun getPaymentMethodForAccount(account: Account, typeServiceGroup: String): NiscEAcct? {
        // Returns the first method for this account whose typeServiceGrp equals the service. It
        // returns null when the account has no entry or no method matches.
        recurringPaymentMethods[account.summary.id.acctNbr]?.forEach { eacct ->
            // The recurring method with the same type service group is the autopay for that service
            if (typeServiceGroup == eacct.typeServiceGrp) {
                return eacct
            }
        }
        return null
    }

    ///////////////////////
    // Overrides
    ///////////////////////

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Saves the extensions so a recreated fragment can bind without them. The accounts are
        // kept by the view model instead.
        outState.putParcelableArrayList(PAYMENT_EXTENSIONS, paymentExtensions)
        outState.putBoolean(TASK_FINISHED, taskFinished)
    }

    ///////////////////////
    // Event Callbacks
    ///////////////////////

    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        super.onListItemClick(l, v, position, id)

        //save the item
        val checkbox = v.findViewById<CustomCheckBox>(R.id.copy_checkbox)
        // Rows with a disabled checkbox ignore clicks, so their items cannot become checked.
        if (checkbox.isEnabled) {
            checkbox.toggle()

            (adapter.getItem(position) as AccountAndPaymentAdapter.AccountAndPayment).isChecked = checkbox.isChecked

            saveButton.isEnabled = copyAutoPayViewModel.accountsAndPayments.any { it.isChecked }
        }
    }

    private fun showProgressDialog() {
        (activity as BaseActivity).showProgressDialog(null, getString(R.string.generic_dialog_msg_saving), false, PROGRESS_DIALOG_TAG)
    }

    private fun hideProgressDialog() {
        (activity as BaseActivity).hideProgressDialog(PROGRESS_DIALOG_TAG)
    }

    ///////////////////////
    // Private Helper Methods
    ///////////////////////

    /**
     * Binds the list of accounts to the adapter.
     */
    private fun bindList() {
        // Always reached with both accounts and extensions present. See the two observers.
        loadingIndicator.showContentView()

        if (arguments?.getBoolean(INCLUDE_PREPAID) != true) {
            // Removes items from the view model's shared list, so prepaid accounts stay out of
            // later binds and size checks.
            copyAutoPayViewModel.accountsAndPayments.removeIf { UtilAccount.isAccountPrepaid(it.account) }
        }

        // Get a map of the accounts grouped by custNbr
        val accountsByCustomer = generateCustomerToAccountMap()

        // A new adapter is built on every bind. Groups are added to it below, before
        // notifyDataSetChanged.
        adapter = AccountAndPaymentAdapter(
            activity,
            configuration.settings,
            paymentExtensions,
            configuration.settings.showPaymentExtensions)

        listAdapter = adapter

        context?.let { context ->
            accountsByCustomer.forEach { mapEntry ->
                val accountListAdapter = ArrayAdapter<AccountAndPaymentAdapter.AccountAndPayment>(context, 0)
                mapEntry.value.forEach { accountAndPayment ->
                    //remove the account that is currently being added
                    if (accountAndPayment.account.summary.id.acctNbr == selectedAccount.summary.id.acctNbr
                            && accountAndPayment.account.summary.service == selectedAccount.summary.service) {
                        // The source account is not shown as a row. selectedAccount is replaced
                        // with the freshly loaded instance, whose summary the save path reads.
                        selectedAccount = accountAndPayment.account
                    } else {
                        accountListAdapter.add(accountAndPayment)
                    }
                }
                // The group is titled with the first item's customer name. A group can end up
                // empty when its only account is the source.
                adapter.addGroup(mapEntry.value[0].account.detail.custName, accountListAdapter)
            }
        }
        adapter.notifyDataSetChanged()

        // The counts include the source account. A size of 1 means only the source is left to
        // target, and the screen closes only inside a single-pane activity. A size of 0 shows the
        // no-accounts dialog.
        if (copyAutoPayViewModel.accountsAndPayments.size == 1) {
            if (activity is BaseSinglePaneActivity) {
                activity?.finish()
            }
        } else if (copyAutoPayViewModel.accountsAndPayments.size < 1) {
            handleNoAccounts()
        }
    }

    /**
     * Groups items by customer number. Because it is a HashMap, the order of the groups is not
     * defined.
     */
    private fun generateCustomerToAccountMap(): Map<Long, List<AccountAndPaymentAdapter.AccountAndPayment>> {
        val accountsByCustomer = HashMap<Long, MutableList<AccountAndPaymentAdapter.AccountAndPayment>>()
        copyAutoPayViewModel.accountsAndPayments.forEach { accountAndPayment ->
            val accounts = accountsByCustomer[accountAndPayment.account.summary.id.custNbr] ?: mutableListOf()
            accounts.add(accountAndPayment)
            accountsByCustomer[accountAndPayment.account.summary.id.custNbr] = accounts
        }
        return accountsByCustomer
    }

    /**
     * Skipped when the fragment is detached, since the dialog needs the activity.
     */
    private fun handleNoAccounts() {
        if (activity != null) {
            (activity as BaseActivity).showMessageDialog(
                getString(R.string.generic_dialog_title_error),
                getString(R.string.bill_pay_dialog_no_accounts),
                true,
                NO_ACCOUNTS_DIALOG_TAG
            )
        }
    }

    /**
     * Wraps each account with the given payment method, starting unchecked. The fourth argument is
     * true when cancelling. A null or empty collection gives an empty list.
     */
    fun accountsToAccountAndPaymentList(
        accounts: Collection<Account>,
        paymentType: NiscEAcct
    ): ArrayList<AccountAndPaymentAdapter.AccountAndPayment> {
        val accountAndPayments = ArrayList<AccountAndPaymentAdapter.AccountAndPayment>()

        if (!UtilCollection.isNullOrEmpty(accounts)) {
            accountAndPayments.addAll(accounts.map({
                AccountAndPaymentAdapter.AccountAndPayment(
                    it,
                    paymentType,
                    false,
                    !isCopyingEft
                )
            }))
        }
        return accountAndPayments
    }

    /**
     * The caller gets its own intent extras back, plus an AccountServiceMap of the checked
     * accounts. activity!! throws if this runs while the fragment is detached.
     */
    private fun setActivityResult() {
        val selectedAccounts = copyAutoPayViewModel.accountsAndPayments
            .filter { it.isChecked }
            .map({ it.account })

        val result = Intent().putExtras(activity!!.intent).putExtra("coop.nisc.android.core.AccountServiceMap",
            AccountServiceMap(selectedAccounts))
        // Tells the caller to refresh its accounts
        activity?.setResult(708, result)
    }
}
