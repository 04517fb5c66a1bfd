/*
 * Fills the four injected fields of OutageContactSettingsFragment, taking each instance by class
 * from a Toothpick scope. The BaseFragment injector runs first, so inherited members are set
 * before this fragment's own.
 */
package coop.nisc.android.core.ui.fragment

import coop.nisc.android.core.model.modelcontroller.MultiTermsAndConditionsModelController
import coop.nisc.android.core.model.modelcontroller.SubscribedContactsModelController
import coop.nisc.android.core.pojo.userprofile.UserProfileManager
import coop.nisc.android.core.preference.PreferenceManager
import toothpick.MemberInjector
import toothpick.Scope

class `OutageContactSettingsFragment$$MemberInjector` : MemberInjector<OutageContactSettingsFragment> {

    /**
     * Handles the members declared in BaseFragment. This class sets only the fields that
     * OutageContactSettingsFragment adds.
     */
    private var superMemberInjector: MemberInjector<BaseFragment> = `BaseFragment$$MemberInjector`()

    override fun inject(target: OutageContactSettingsFragment, scope: Scope) {
        // The parent's members are injected first, then each subclass field. A missing binding in
        // the scope makes injection fail here.
        superMemberInjector.inject(target, scope)

        target.userProfileManager = scope.getInstance(UserProfileManager::class.java)
        target.preferenceManager = scope.getInstance(PreferenceManager::class.java)
        target.contactsModelController = scope.getInstance(SubscribedContactsModelController::class.java)
        target.termsModelController = scope.getInstance(MultiTermsAndConditionsModelController::class.java)
    }
}
