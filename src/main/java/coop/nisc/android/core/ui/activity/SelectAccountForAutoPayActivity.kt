/*
 * Lists accounts for AutoPay and drives enrollment through two view models and a launcher. Picking
 * an account without AutoPay reads its stored methods; the reply opens a picker. When a new method
 * was just added through the payment method type screen, the reply instead locates that method's
 * stored copy and opens the confirmation. Confirming sends one target per service to
 * CopyAutoPayViewModel, and success leaves the confirmation with a success dialog.
 * accountToEnroll, accountForNewMethod and newMethod carry the flow between replies, so the add
 * must finish before the methods read that follows it.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.pojo.payment.NiscEAcct
import coop.nisc.android.core.pojo.settings.SettingType
import coop.nisc.android.core.repository.smarthubsettings.SmarthubSettingsRepository
import coop.nisc.android.core.ui.fragment.AutoPayAccountListFragment
import coop.nisc.android.core.ui.fragment.AutoPayCopyAccountListFragment
import coop.nisc.android.core.ui.fragment.ConfirmAutomaticBillingFragment
import coop.nisc.android.core.util.UtilBillPay
import coop.nisc.android.core.util.UtilPayment
import coop.nisc.android.core.viewmodel.CopyAutoPayViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.PaymentsViewModel

/**
 * AutoPay, from the drawer: the accounts with their automatic payment methods
 * ([AutoPayAccountListFragment]). An account without AutoPay is enrolled with one of the
 * customer's stored methods, picked from a list and confirmed ([ConfirmAutomaticBillingFragment]),
 * or with a new card or bank account (the payment method type screen), stored first;
 * an account with AutoPay offers to copy its method to other accounts or to cancel AutoPay on them
 * ([AutoPayCopyAccountListFragment]). Back returns to the list, which is read again.
 */
class SelectAccountForAutoPayActivity : BaseSinglePaneActivity(R.string.auto_pay_title),
    AutoPayAccountListFragment.AutoPayAccountSelectedListener,
    ConfirmAutomaticBillingFragment.ConfirmAutomaticBillingButtonListener {

    private val paymentsViewModel: PaymentsViewModel by viewModels()
    private val enrollViewModel: CopyAutoPayViewModel by viewModels()

    /** The account whose stored methods are being read, to enroll it. */
    private var accountToEnroll: Account? = null

    /** The account a new method is added for, and that method until it is found among the stored ones. */
    private var accountForNewMethod: Account? = null
    /**
     * Set only in the launcher's result, with its customer number filled in. While set, the next
     * methods reply goes to enrollWithNewMethod instead of the picker.
     */
    private var newMethod: NiscEAcct? = null

    /**
     * Runs only for RESULT_OK with a method extra and a remembered account. Cancelling leaves the
     * state as it was and nothing is added.
     */
    private val newMethodLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val method = result.data?.getParcelableExtra<NiscEAcct>("coop.nisc.android.core.NiscEAcct")
        val account = accountForNewMethod
        if (result.resultCode == RESULT_OK && method != null && account != null) {
            // The method takes the account's customer number, or 0 when the account has none, so
            // enrollWithNewMethod can compare it with the stored methods.
            method.customerNbr = account.summary.id.custNbr ?: 0L
            newMethod = method
            paymentsViewModel.addPaymentMethod(method)
        }
    }

    override fun onCreatePane(): Fragment = AutoPayAccountListFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every methods reply is ignored unless an enrollment is pending. Both fields are cleared
        // after it, so each request is handled once.
        paymentsViewModel.livePaymentMethodsData.observe(this, LoadableResourceObserver(
            { methods ->
                removeLoading()
                accountToEnroll?.let { account ->
                    newMethod?.let { enrollWithNewMethod(account, it, methods.orEmpty()) } ?: pickPaymentMethod(account, methods.orEmpty())
                }
                accountToEnroll = null
                newMethod = null
            },
            {
                removeLoading()
                // accountToEnroll is cleared on error, so a later reply does not reopen the
                // picker.
                accountToEnroll = null
                showMessageDialog(getString(R.string.generic_dialog_title_error), getString(R.string.stored_payment_error_loading_payment_methods), false, ERROR_DIALOG_TAG)
            },
            { showLoading() }
        ))
        paymentsViewModel.liveAddPaymentMethodData.observe(this, LoadableResourceObserver(
            {
                // After the add succeeds, methods are read again for the same account. newMethod
                // is still set, so that reply goes to enrollWithNewMethod.
                accountToEnroll = accountForNewMethod
                accountToEnroll?.let { paymentsViewModel.getPaymentMethods(listOf(it)) }
            },
            {
                removeLoading()
                newMethod = null
                // Errors that maybeHandleException takes care of get no dialog; any other
                // throwable shows the add error.
                if (it !is Exception || !maybeHandleException(it)) {
                    showMessageDialog(getString(R.string.generic_dialog_title_error), getString(R.string.bill_pay_dialog_add_payment_method_error), false, ERROR_DIALOG_TAG)
                }
            },
            { showLoading() }
        ))
        enrollViewModel.liveCopyValue.observe(this, LoadableResourceObserver(
            {
                removeLoading()
                // Pops the confirmation pane before the success dialog.
                supportFragmentManager.popBackStack()
                showMessageDialog(getString(R.string.generic_dialog_title_success), getString(R.string.auto_pay_enroll_success), false, SUCCESS_DIALOG_TAG)
            },
            {
                removeLoading()
                // Same rule as the add error: a handled exception shows no dialog.
                if (it !is Exception || !maybeHandleException(it)) {
                    showMessageDialog(getString(R.string.generic_dialog_title_error), getString(R.string.auto_pay_enroll_error), false, ERROR_DIALOG_TAG)
                }
            },
            { showLoading() }
        ))
    }

    override fun autoPayAccountSelected(account: Account) {
        // A null recurring method means no AutoPay yet, so the account's methods are read to
        // enroll it. Otherwise the dialog offers copy (which 0) or cancel (which 1), both opening
        // AutoPayCopyAccountListFragment with that method and account.
        val recurring = account.summary.recurringPaymentMethod
        if (recurring == null) {
            accountToEnroll = account
            paymentsViewModel.getPaymentMethods(listOf(account))
        } else {
            AlertDialog.Builder(this)
                .setTitle(getString(R.string.auto_pay_account_title, account.summary.id.acctNbr.toString()))
                .setItems(arrayOf(getString(R.string.auto_pay_copy_to_accounts), getString(R.string.auto_pay_cancel_on_accounts))) { _, which ->
                    showPane(AutoPayCopyAccountListFragment.newInstance(which == 0, recurring, account))
                }
                .show()
        }
    }

    /**
     * Lists the customer's stored methods to enroll [account] with, and last a new card or bank
     * account; picking a stored one opens the confirmation.
     */
    private fun pickPaymentMethod(account: Account, methods: List<NiscEAcct>) {
        // Only methods of the account's own customer that are not canceled are offered, each
        // labelled with its type and shortened masked number.
        val ownMethods = methods.filter { it.customerNbr == account.summary.id.custNbr && !UtilPayment.isCanceled(it) }
        // The new-method entry comes last, so which equal to ownMethods.size means add. For
        // example, with two stored methods, items 0 and 1 open the confirmation and item 2 opens
        // addNewMethod.
        AlertDialog.Builder(this)
            .setTitle(R.string.auto_pay_choose_payment_method)
            .setItems((ownMethods.map { UtilPayment.getDisplayForPaymentMethod(it) + " " + UtilPayment.getShortenedMaskedNumber(it.account?.maskedNbr) } +
                getString(R.string.auto_pay_new_payment_method)).toTypedArray()) { _, which ->
                if (which < ownMethods.size) showPane(ConfirmAutomaticBillingFragment.newInstance(account, ownMethods[which])) else addNewMethod(account)
            }
            .show()
    }

    /** The payment method type screen for AutoPay on [account], with the utility's AutoPay settings. */
    private fun addNewMethod(account: Account) {
        // Remembered for the launcher's result and the add that follows.
        accountForNewMethod = account
        // The AutoPay setting is read from local settings and passed along with the account and
        // the AutoPay flag.
        val autoPaySettings = SmartHubToothpick.getInjector().getInstance(SmarthubSettingsRepository::class.java)
            .getLocalSettingBlocking(SettingType.AutoPay)
        newMethodLauncher.launch(Intent(this, PaymentMethodTypeSelectionActivity::class.java)
            .putExtra("coop.nisc.android.core.AccountServiceMap", AccountServiceMap(listOf(account)))
            .putExtra("coop.nisc.android.core.AutoPay", true)
            .putExtra("autoPaySettings", autoPaySettings))
    }

    /** The confirmation for [account] with the stored copy of [method] (its type and last digits), once it is listed. */
    private fun enrollWithNewMethod(account: Account, method: NiscEAcct, methods: List<NiscEAcct>) {
        // The new method's full number is shortened the same way as the stored ones' masked
        // numbers, so both sides compare on the same digits.
        val lastDigits = UtilPayment.getShortenedMaskedNumber(method.account?.actualNbr)
        // A match needs the same customer, the same card or account type and the same shortened
        // number. lastOrNull takes the last such entry when several match, e.g. two stored cards
        // with the same ending.
        val stored = methods.lastOrNull {
            it.customerNbr == method.customerNbr && it.account?.cardAcctType == method.account?.cardAcctType &&
                UtilPayment.getShortenedMaskedNumber(it.account?.maskedNbr) == lastDigits
        }
        // No match shows the add error instead of a confirmation.
        if (stored == null) {
            showMessageDialog(getString(R.string.generic_dialog_title_error), getString(R.string.bill_pay_dialog_add_payment_method_error), false, ERROR_DIALOG_TAG)
        } else {
            showPane(ConfirmAutomaticBillingFragment.newInstance(account, stored))
        }
    }

    private fun showPane(fragment: Fragment) {
        // Replaces the content of root_container and records the step on the back stack, so Back
        // returns to the previous pane.
        supportFragmentManager.beginTransaction()
            .replace(R.id.root_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    /** Enrolls the account: automatic payment with [paymentMethod] for each of its services. */
    override fun confirmButtonClicked(account: Account, paymentMethod: NiscEAcct) {
        // One target per service: the service field is split on "|", so "E|W" yields targets for E
        // and W, all for this account and customer. The company id is the gateway company id when
        // set, else companyId.
        val configuration = coopConfiguration
        val targets = account.summary.service.split("|").map { service ->
            NiscEAcct(
                accountNbr = account.summary.id.acctNbr,
                customerNbr = account.summary.id.custNbr,
                typeServiceGrp = service,
                paymentAppCd = "REC",
                companyID = configuration.gatewayCompanyId ?: configuration.companyId,
                isCardSw = paymentMethod.isCardSw,
                userName = "MOB",
                contactEmailAddress = paymentMethod.contactEmailAddress,
                contactTrackingReasonCd = UtilBillPay.getContactTrackingReasonForAutoPay(configuration),
            )
        }
        // The chosen method's gateway record id is copied to every target, and the reply arrives
        // through liveCopyValue.
        enrollViewModel.copyAutoPayMethod(paymentMethod.gatewayRecordId, false, targets)
    }

    private companion object {
        /**
         * Tags for the error and success dialogs.
         */
        const val ERROR_DIALOG_TAG = "autoPayError"
        const val SUCCESS_DIALOG_TAG = "autoPaySuccess"
    }
}
