/*
 * Fills in the injected fields of SelectAccountForContactUsActivity from a Toothpick scope.
 * Base-activity members are injected first, then smarthubSettingsRepo.
 */
package coop.nisc.android.core.ui.activity

import coop.nisc.android.core.repository.smarthubsettings.SmarthubSettingsRepository
import toothpick.MemberInjector
import toothpick.Scope

// Toothpick looks this class up by name
class `SelectAccountForContactUsActivity$$MemberInjector` : MemberInjector<SelectAccountForContactUsActivity> {
    private var superMemberInjector = `BaseActivity$$MemberInjector`()

    override fun inject(target: SelectAccountForContactUsActivity, scope: Scope) {
        // Runs first so the inherited fields are set before this class's own field.
        superMemberInjector.inject(target, scope)

        target.smarthubSettingsRepo = scope.getInstance(SmarthubSettingsRepository::class.java)
    }
}
