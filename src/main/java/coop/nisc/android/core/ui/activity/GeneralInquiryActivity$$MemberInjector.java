/*
 * Fills the GeneralInquiryActivity injected fields from a Scope. Superclass members are injected
 * first, then each field is set from the instance that the scope returns for its class.
 */
package coop.nisc.android.core.ui.activity;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class GeneralInquiryActivity$$MemberInjector implements MemberInjector<coop.nisc.android.core.ui.activity.GeneralInquiryActivity> {
  /**
   * Handles the fields declared in BaseActivity, so this class sets only the subclass's own
   * fields.
   */
  private MemberInjector superMemberInjector = new coop.nisc.android.core.ui.activity.BaseActivity$$MemberInjector();

  @Override public void inject(coop.nisc.android.core.ui.activity.GeneralInquiryActivity target, Scope scope) {
    // Runs before the subclass fields are set, so base members are in place first.
    superMemberInjector.inject(target, scope);
    target.sharedPreferences = (android.content.SharedPreferences) scope.getInstance(android.content.SharedPreferences.class);
    target.preferenceManager = (coop.nisc.android.core.preference.PreferenceManager) scope.getInstance(coop.nisc.android.core.preference.PreferenceManager.class);
    target.userProfileManager = (coop.nisc.android.core.pojo.userprofile.UserProfileManager) scope.getInstance(coop.nisc.android.core.pojo.userprofile.UserProfileManager.class);
    target.termsAndConditionsModelController = (coop.nisc.android.core.model.modelcontroller.TermsAndConditionsModelController) scope.getInstance(coop.nisc.android.core.model.modelcontroller.TermsAndConditionsModelController.class);
    target.smarthubSettingsRepository = (coop.nisc.android.core.repository.smarthubsettings.SmarthubSettingsRepository) scope.getInstance(coop.nisc.android.core.repository.smarthubsettings.SmarthubSettingsRepository.class);
  }
}
