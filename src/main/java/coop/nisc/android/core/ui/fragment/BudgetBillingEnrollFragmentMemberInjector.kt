/*
 * Fills the three injected fields of the budget billing enroll fragment from a Toothpick scope,
 * after first running the base fragment injector on the same target.
 */
package coop.nisc.android.core.ui.fragment

import android.content.SharedPreferences

import coop.nisc.android.core.model.modelcontroller.TermsAndConditionsModelController
import coop.nisc.android.core.pojo.utility.CoopConfiguration

import toothpick.MemberInjector
import toothpick.Scope

class `BudgetBillingEnrollFragment$$MemberInjector` : MemberInjector<BudgetBillingEnrollFragment> {
    
    private var superMemberInjector = `BaseFragment$$MemberInjector`()

    override fun inject(
        target: BudgetBillingEnrollFragment,
        scope: Scope,
    ) {
        // Base fragment members are injected first, before this fragment's own fields.
        superMemberInjector.inject(target, scope)

        // Each field is looked up by its class in the scope passed in.
        target.preferences = scope.getInstance(SharedPreferences::class.java)
        target.termsAndConditionsModelController = scope.getInstance(TermsAndConditionsModelController::class.java)
        target.coopConfig = scope.getInstance(CoopConfiguration::class.java)
    }
}
