/*
 * Picks and orders a member's accounts for bill pay and inquiries. The comparator groups
 * account-and-location pairs by account number, with pairs that have no account number sorted
 * last, and then orders them by service location. Bill-pay selection starts from UtilAccount's
 * active accounts and drops prepaid ones. Without partialPayment, it also drops accounts whose
 * total due is zero or a credit.
 */
package coop.nisc.android.core.util

import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.ui.adapter.LocationAdapter.ServiceLocationAndAccount

/** Account helpers beside [UtilAccount]. */
class UtilAccount2 {
    companion object {

        /** By account number, then by service location. */
        val serviceLocationAndAccountComparator: Comparator<ServiceLocationAndAccount> =
            compareBy<ServiceLocationAndAccount, Long?>(nullsLast()) { it.account.summary.id.acctNbr }
                .thenBy { it.srvLoc.serviceLocationId.serviceLocation }

        /**
         * The accounts a full payment covers: active ones that are not prepaid and owe something;
         * with [partialPayment] (receivable invoices are paid too), every active account that is not prepaid.
         */
        fun getAccountsForBillPay(accounts: List<Account>?, partialPayment: Boolean): List<Account> =
            UtilAccount.getActiveAccounts(accounts).filter { account ->
                !UtilAccount.isAccountPrepaid(account) && (partialPayment || account.summary.totalAmtDue.signum() > 0)
            }

        /** A miscellaneous or disconnect inquiry needs an account in service that is not disconnected. */
        fun canSubmitMiscOrDisconnectInquiry(account: Account): Boolean =
            account.summary.active && !account.summary.isDnp
    }
}
