/*
 * Builds an alert dialog with an unavailable title, an optional phone number in the message and an
 * optional route to bill payment. newInstance packs a finish flag, the phone number and an
 * optional account into the arguments, with the account wrapped in a one-entry AccountServiceMap.
 * The getters read these values back on each access. An account adds a "Pay Bill" button that
 * opens PaymentDetailsActivity, and it turns the other button's label from OK to close. Dismissal
 * can also finish the host activity when the flag was set.
 */
package coop.nisc.android.core.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import coop.nisc.android.core.R
import coop.nisc.android.core.extensions.isPhoneNumber
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.ui.activity.PaymentDetailsActivity

class TroubleTicketDnpMessageDialogFragment : BaseDialogFragment() {
    companion object {
        const val TAG = "TroubleTicketDnpMessageDialogFragment"
        private const val FINISH_KEY = "finishOnDismiss"
        private const val PHONE_KEY = "phoneNumber"
        private const val ACCOUNT_KEY = "accountServiceMap"

        fun newInstance(
            finishOnDismiss: Boolean,
            phoneNumber: String?,
            account: Account?
        ) = TroubleTicketDnpMessageDialogFragment().apply {
            arguments = Bundle().apply {
                putBoolean(FINISH_KEY, finishOnDismiss)
                putString(PHONE_KEY, phoneNumber)
                // Without an account no key is stored, so accountServiceMap reads null and the
                // dialog has no pay button.
                account
                    ?.let { AccountServiceMap(listOf(it)) }
                    ?.let { putParcelable(ACCOUNT_KEY, it) }
            }
        }
    }

    private val finishOnDismiss get() = arguments?.getBoolean(FINISH_KEY) ?: false
    /**
     * A number failing isPhoneNumber becomes null, so buildMessage falls back to the generic text.
     */
    private val phoneNumber get() = arguments?.getString(PHONE_KEY).run { takeIf(String?::isPhoneNumber) }
    private val accountServiceMap get() = arguments?.getParcelable<AccountServiceMap>(ACCOUNT_KEY)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext()).apply {
            setTitle(R.string.generic_dialog_title_unavailable)
            setMessage(buildMessage())
            accountServiceMap?.let { map ->
                setPositiveButton("Pay Bill") { _, _ -> onPayClicked(map) }
            }
            setNegativeButton(negativeTextRes, null)
        }.create()

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (shouldFinish) activity?.finish()
    }

    private val negativeTextRes get() = if (accountServiceMap != null) R.string.generic_btn_close else R.string.generic_btn_ok

    private fun buildMessage() =
        phoneNumber
            ?.let { getString(R.string.contact_communication_dnp_message_phone_number, it) }
            ?: getString(R.string.contact_communication_dnp_message)

    private fun onPayClicked(accountServiceMap: AccountServiceMap) =
        startActivity(Intent(requireActivity(), PaymentDetailsActivity::class.java).apply {
            putExtra("coop.nisc.android.core.AccountServiceMap", accountServiceMap)
        })

    /**
     * Finishing is skipped for a destroyed activity or one being recreated for a configuration
     * change, so a rotation does not close it.
     */
    private val shouldFinish: Boolean get() = activity.let { activity ->
        finishOnDismiss && activity != null && !activity.isDestroyed && !(activity.isChangingConfigurations)
    }

    override fun getPageName(): String? = null
}
