/*
 * Gives AccountAdapter a row binding for AccountAndCheckedStatus items. bindAccount casts each
 * item and writes the account's number and service description into one formatted string. It
 * writes the account's address into a second field and the picked state into a check box. The
 * picked state lives in the AccountAndCheckedStatus objects and not in the views, so every bind
 * resets a recycled row from its own item.
 */
package coop.nisc.android.core.ui.adapter

import android.app.Activity
import android.view.View
import android.widget.TextView
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.utility.CoopSettings
import coop.nisc.android.core.ui.widget.CustomCheckBox
import coop.nisc.android.core.util.UtilAccount

/**
 * Accounts to pick several of, in groups ([addGroup]): a row each with the account's number and
 * service, its address and a check box ([R.id.copy_checkbox]) showing whether it is picked. The
 * list and the flags are taken for details these rows do not show.
 */
class MultiAccountSelectAdapter(
    activity: Activity?,
    coopSettings: CoopSettings,
    @Suppress("UNUSED_PARAMETER") accounts: ArrayList<AccountAndCheckedStatus>,
    @Suppress("UNUSED_PARAMETER") isTwoStepAuth: Boolean,
    @Suppress("UNUSED_PARAMETER") isPowerUsageFlow: Boolean,
    @Suppress("UNUSED_PARAMETER") isNotification: Boolean,
    @Suppress("UNUSED_PARAMETER") isMulti: Boolean,
    @Suppress("UNUSED_PARAMETER") isRollUp: Boolean,
) : AccountAdapter(activity, coopSettings) {

    /** An account of the list and whether it is picked. */
    class AccountAndCheckedStatus(val account: Account) {
        /**
         * Starts unpicked; only setChecked changes it.
         */
        private var checked = false

        val isChecked: Boolean get() = checked

        fun setChecked(checked: Boolean) {
            this.checked = checked
        }
    }

    override fun bindAccount(view: View, item: Any) {
        // Items must be AccountAndCheckedStatus; any other type makes this cast throw
        // ClassCastException.
        val account = (item as AccountAndCheckedStatus).account
        view.findViewById<TextView>(R.id.account_number).text =
            context.getString(R.string.auto_pay_account_row, account.summary.id.acctNbr.toString(), account.summary.serviceDesc)
        view.findViewById<TextView>(R.id.account_auto_pay).text = UtilAccount.buildAddress(account)
        // Visibility and checked state are both set on every bind because a reused row may still
        // carry another item's values.
        view.findViewById<CustomCheckBox>(R.id.copy_checkbox).apply {
            visibility = View.VISIBLE
            isChecked = item.isChecked
        }
    }
}
