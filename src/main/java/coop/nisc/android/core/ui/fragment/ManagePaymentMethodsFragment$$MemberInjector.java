/*
 * Fills a ManagePaymentMethodsFragment's injected fields from a Toothpick scope. It runs the
 * BaseFragment injector first, then takes the bus, the account retrieval controller and the
 * settings repository from the scope.
 */
package coop.nisc.android.core.ui.fragment;

import com.squareup.otto.Bus;

import coop.nisc.android.core.accounts.AccountRetrievalModelController;
import coop.nisc.android.core.repository.smarthubsettings.SmarthubSettingsRepository;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class ManagePaymentMethodsFragment$$MemberInjector implements MemberInjector<ManagePaymentMethodsFragment> {
  private MemberInjector superMemberInjector = new BaseFragment$$MemberInjector();

  @Override
  public void inject(ManagePaymentMethodsFragment target, Scope scope) {
    // Base-class fields are set before this class's own, so inherited injections are in place
    // first.
    this.superMemberInjector.inject(target, scope);
    target.bus = scope.getInstance(Bus.class) ;
    target.accountRetrievalController = scope.getInstance(AccountRetrievalModelController.class) ;
    target.smarthubSettingsRepository = scope.getInstance(SmarthubSettingsRepository.class) ;
  }
}
