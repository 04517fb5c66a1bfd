/*
 * Supplies the two hooks of the program account list: which accounts appear (`filterAccounts`) and
 * what a tap does (`onAccountSelected`). A tap opens enrollment for the chosen account.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Intent

import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.ui.activity.BudgetBillingEnrollActivity
import coop.nisc.android.core.util.UtilAccount
import coop.nisc.android.core.util.UtilAnalytics

/** The accounts in service that may enroll in budget billing; picking one opens its enrollment. */
class BudgetBillingAccountListFragment : ProgramAccountListFragment() {

    override fun getPageName(): String = UtilAnalytics.buildPageView("billPay", "budgetBillingAccounts")

    override fun filterAccounts(accounts: List<Account>): List<Account> =
        UtilAccount.getActiveAccountsWithoutBalanceCheck(accounts)

    override fun onAccountSelected(account: Account) {
        // The account travels under the key "coop.nisc.android.core.Account", which the enrollment
        // activity must read under the same name.
        startActivity(Intent(context, BudgetBillingEnrollActivity::class.java).putExtra("coop.nisc.android.core.Account", account))
    }
}
