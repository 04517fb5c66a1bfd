/*
 * Toothpick member injector for the web view fragment. It first runs the base fragment's injector,
 * then sets the account retrieval model from the given scope, so both levels get their fields.
 */
package coop.nisc.android.core.ui.fragment

import coop.nisc.android.core.accounts.AccountRetrievalModel
import toothpick.MemberInjector
import toothpick.Scope

class `CustomGadgetWebViewFragment$$MemberInjector` :
    MemberInjector<CustomGadgetWebViewFragment> {
    private var superMemberInjector: MemberInjector<BaseFragment> = `BaseFragment$$MemberInjector`()

    override fun inject(target: CustomGadgetWebViewFragment, scope: Scope) {
        superMemberInjector.inject(target, scope)
        target.accountRetrievalModel = scope.getInstance(AccountRetrievalModel::class.java)
    }
}
