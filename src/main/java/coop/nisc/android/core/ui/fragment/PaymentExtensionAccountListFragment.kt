/*
 * Extends the account list with payment extensions in two round trips. Selecting an account asks
 * liveNewPaymentExtension for a proposal, which is kept in proposedExtension and shown in a
 * confirmation dialog. Yes sends that proposal to createPaymentExtension, and
 * liveCreatedPaymentExtension then reports success and reloads the accounts. The selected number
 * and the pending proposal are saved in the instance state, so a confirmation answered after
 * recreation still has both. A null extension from either step means the account is not eligible.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.View

import androidx.fragment.app.viewModels

import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.payment.PaymentExtension
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.ui.dialog.ConfirmationDialogFragment
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.util.UtilCurrency
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.PaymentExtensionsViewModel

/**
 * The accounts that may ask for a payment extension, each with its due date (and the date it was
 * extended from). Picking one asks the server for the extension it would grant; once the member
 * confirms, the extension is created and the list shows the new due date.
 */
class PaymentExtensionAccountListFragment : ProgramAccountListFragment(),
    ConfirmationDialogFragment.ConfirmationDialogListener {

    /**
     * Scoped to this fragment, so a pending request's result reaches the view created after
     * rotation.
     */
    private val paymentExtensionsViewModel: PaymentExtensionsViewModel by viewModels()

    /**
     * Only used in the text shown to the member; set when an account is picked.
     */
    private var selectedAccountNumber: String? = null
    /**
     * The proposal waiting for confirmation; cleared by No and Cancel, so only Yes after a
     * proposal creates anything.
     */
    private var proposedExtension: PaymentExtension? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored here, before any dialog callback can arrive, so a dialog answered after
        // recreation finds its proposal.
        selectedAccountNumber = savedInstanceState?.getString(SELECTED_ACCOUNT)
        proposedExtension = savedInstanceState?.getParcelable(PROPOSED_EXTENSION)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        paymentExtensionsViewModel.liveNewPaymentExtension.observe(viewLifecycleOwner, LoadableResourceObserver(
            { extension ->
                removeLoadingView()
                if (extension == null) {
                    showNotEligible()
                } else {
                    // Stored before the dialog is shown, so Yes always has a proposal to send.
                    proposedExtension = extension
                    ConfirmationDialogFragment.newInstance(
                        getString(R.string.payment_extension_confirm_title),
                        getString(R.string.payment_extension_confirm_message,
                            UtilCurrency.formatCurrency(extension.extensionAmount), selectedAccountNumber,
                            formatDate(extension.originalDueDate), formatDate(extension.extensionDate)),
                        true
                    ).show(childFragmentManager, CONFIRM_EXTENSION)
                }
            },
            { showError(it) },
            { showLoadingView() })
        )
        paymentExtensionsViewModel.liveCreatedPaymentExtension.observe(viewLifecycleOwner, LoadableResourceObserver(
            { extension ->
                removeLoadingView()
                if (extension == null) {
                    showNotEligible()
                } else {
                    showMessageView(getString(R.string.generic_dialog_title_success),
                        getString(R.string.payment_extension_granted, selectedAccountNumber, formatDate(extension.extensionDate)),
                        false, null)
                    // The due date moved on the server: the accounts are read again to show it.
                    loadAccounts(true)
                }
            },
            { showError(it) },
            { showLoadingView() })
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(SELECTED_ACCOUNT, selectedAccountNumber)
        outState.putParcelable(PROPOSED_EXTENSION, proposedExtension)
    }

    override fun getPageName(): String = UtilAnalytics.buildPageView("billPay", "paymentExtensions")

    /**
     * When the account has an ACTIVE extension in the paymentExtensions list, the row also shows
     * the due date it was extended from; the first match is used.
     */
    override fun describeAccount(account: Account): String {
        val row = super.describeAccount(account)
        val extension = paymentExtensions.firstOrNull { it.acctNbr == account.summary.id.acctNbr && it.status == ACTIVE }
        return if (extension == null) row else getString(R.string.payment_extension_row_extended, row, formatDate(extension.originalDueDate))
    }

    override fun onAccountSelected(account: Account) {
        // The displayed number prefers persAcctNbr, falling back to the numeric account id as
        // text.
        selectedAccountNumber = account.summary.persAcctNbr ?: account.summary.id.acctNbr.toString()
        paymentExtensionsViewModel.getNewPaymentExtension(account)
    }

    override fun confirmDialogYesClicked(tag: String?) {
        // Does nothing when no proposal is held.
        proposedExtension?.let { paymentExtensionsViewModel.createPaymentExtension(it) }
    }

    override fun confirmDialogNoClicked(tag: String?) {
        proposedExtension = null
    }

    override fun confirmDialogCanceled(tag: String?) {
        proposedExtension = null
    }

    private fun showNotEligible() {
        showMessageView(getString(R.string.generic_dialog_title_unavailable),
            getString(R.string.payment_extension_not_eligible, selectedAccountNumber), false, null)
    }

    private fun showError(throwable: Throwable) {
        removeLoadingView()
        // A DataProviderException's own message is shown as it is; any other error, or one with a
        // null message, gets the generic text.
        val message = (throwable as? DataProviderException)?.message ?: getString(R.string.payment_extension_error)
        showMessageView(getString(R.string.generic_dialog_title_error), message, false, null)
    }

    private companion object {
        const val ACTIVE = "ACTIVE"
        const val CONFIRM_EXTENSION = "confirmPaymentExtension"
        const val SELECTED_ACCOUNT = "selectedAccount"
        const val PROPOSED_EXTENSION = "proposedExtension"
    }
}
