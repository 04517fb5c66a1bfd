/*
 * Narrows the shared program account list to accounts whose consumer class code matches one of the
 * codes passed in the arguments, and opens round-up enrollment for the account picked.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Intent

import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.bill.ClassCode
import coop.nisc.android.core.ui.activity.RoundUpEnrollmentActivity
import coop.nisc.android.core.util.UtilAnalytics

/**
 * The accounts whose class the round-up program allows ("roundUpEligibleClassCodes"); picking one
 * opens its enrollment.
 */
class RoundUpAccountListFragment : ProgramAccountListFragment() {

    override fun getPageName(): String = UtilAnalytics.buildPageView("billPay", "roundUpAccounts")

    override fun filterAccounts(accounts: List<Account>): List<Account> {
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val eligibleClassCodes = (arguments?.getSerializable("roundUpEligibleClassCodes") as? List<ClassCode>).orEmpty()
        // An account is kept when any eligible code's classCode equals its summary's consClassCd;
        // a missing or wrongly typed argument gives an empty code list, so no account is kept.
        return accounts.filter { account -> eligibleClassCodes.any { it.classCode == account.summary.consClassCd } }
    }

    override fun onAccountSelected(account: Account) {
        startActivity(Intent(context, RoundUpEnrollmentActivity::class.java).putExtra("coop.nisc.android.core.Account", account))
    }
}
