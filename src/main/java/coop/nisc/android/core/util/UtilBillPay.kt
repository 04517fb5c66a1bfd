/*
 * Decides bill-pay state from the member's accounts and receivable customers. Totals and past-due
 * amounts come from UtilAccount, which adds accounts and invoices together. This class only
 * compares the total with zero, formats the past-due amount into the string resource, and picks an
 * auto-pay contact tracking reason from configuration. A zero or negative (credit) total disallows
 * a full payment.
 */
package coop.nisc.android.core.util

import android.content.Context
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer
import coop.nisc.android.core.pojo.utility.CoopConfiguration

/** Rules of paying bills. */
class UtilBillPay {
    companion object {

        /**
         * A payment of everything due can be made when the accounts and receivable invoices owe
         * something; otherwise only a partial payment (paying ahead) is possible.
         */
        fun allowPayment(accounts: List<Account>?, customers: List<Customer>?): Boolean =
            UtilAccount.calculateTotalAmountDue(accounts, customers).signum() > 0

        /** The message that tells how much of the balance is past due. */
        fun getPastDueMessage(accounts: List<Account>?, customers: List<Customer>?, context: Context): String =
            context.getString(
                R.string.bill_pay_msg_past_due,
                UtilCurrency.formatCurrency(UtilAccount.calculatePastDueAmount(accounts, customers))
            )

        /**
         * The contact tracking reason of an automatic payment change: the power one when the
         * utility bills through its CIS, the communication one otherwise.
         */
        fun getContactTrackingReasonForAutoPay(configuration: CoopConfiguration): String? =
            if (configuration.availableSystems.contains("CIS")) {
                // Any configuration that lists CIS takes this reason, even if it lists other
                // systems too.
                configuration.settings.updateMyAutoPayAccountsContactTrackingReasonForPower
            } else {
                // Every other configuration takes this one, including one with no systems listed.
                // Either setting may be null, as the return type allows.
                configuration.settings.updateMyAutoPayAccountsContactTrackingReasonForCommunication
            }
    }
}
