/*
 * Shows a read-only summary of a checking or savings account before it is submitted, and hands
 * that account back to the host activity when the user confirms. A factory packs the account and a
 * disclaimer flag into the fragment arguments. onCreateView inflates the layout, caches the value
 * views, fills the labels, wires the ViewModel observer and then binds the account fields from
 * those arguments. The host must implement the nested listener interface, which onAttach checks.
 * When the flag is set, a payment disclaimer is requested from a fragment-scoped
 * PaymentsViewModel, and its LiveData drives the loading view, the disclaimer text or a one-time
 * error message.
 */
package coop.nisc.android.core.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import coop.nisc.android.core.R;
import coop.nisc.android.core.domain.payment.PaymentDisclaimerType;
import coop.nisc.android.core.pojo.payment.EAccount;
import coop.nisc.android.core.pojo.payment.NiscEAcct;
import coop.nisc.android.core.ui.DisplayableException;
import coop.nisc.android.core.util.UtilAnalytics;
import coop.nisc.android.core.util.UtilEdgeToEdgeKt;
import coop.nisc.android.core.util.UtilPayment;
import coop.nisc.android.core.util.UtilString;
import coop.nisc.android.core.viewmodel.LoadableResourceObserver;
import coop.nisc.android.core.viewmodel.PaymentsViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class ConfirmCheckingSavingsFragment extends BaseFragment {

  /**
   * Inflated layout, kept so setupLabels can look up the label child of each row after
   * onCreateView assigns it.
   */
  private View root;
  private TextView firstNameView;
  private TextView lastNameView;
  private TextView address1View;
  private TextView address2View;
  private TextView cityView;
  private TextView stateView;
  private TextView zipView;
  private TextView descriptionView;
  private TextView routingNumView;
  private TextView accountNumView;
  private TextView accountTypeView;
  private TextView disclaimerView;

  /**
   * Host activity, cast in onAttach; the confirm button reports the account to it.
   */
  private ConfirmCheckingSavingsListener listener;
  /**
   * Assigned in setupObservers, so it is null until that call; onCreateView reads it only
   * afterwards.
   */
  private PaymentsViewModel paymentsViewModel;

  /**
   * The argument keys written here are the same strings that bindAccount, onCreateView and the
   * click handler read back, so changing one means changing all of them.
   */
  public static ConfirmCheckingSavingsFragment newInstance(NiscEAcct account, boolean showDisclaimer) {
    ConfirmCheckingSavingsFragment f = new ConfirmCheckingSavingsFragment();
    Bundle b = new Bundle();
    b.putParcelable("coop.nisc.android.core.NiscEAcct", account);
    b.putBoolean("coop.nisc.android.core.showDisclaimer", showDisclaimer);
    f.setArguments(b);
    return f;
  }

  public interface ConfirmCheckingSavingsListener {
    void confirmButtonClicked(NiscEAcct account);
  }

  /**
   * Fails fast with a descriptive ClassCastException when the host does not implement the
   * listener, rather than failing later at the first confirm click.
   */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      listener = (ConfirmCheckingSavingsListener) activity;
    } catch(ClassCastException e) {
      throw new ClassCastException("activity must implement ConfirmCheckingSavingsListener");
    }
  }

  /**
   * Analytics page name built from the bill pay section and this screen's name.
   */
  @Override
  public String getPageName() {
    return UtilAnalytics.INSTANCE.buildPageView("billPay", "confirmCheckingSavings");
  }

  /**
   * Must run after the entry views are assigned in onCreateView; it reads the account back from
   * the arguments and fills every value row.
   */
  private void bindAccount() {
    Bundle b = getArguments();
    NiscEAcct eAcct = b.getParcelable("coop.nisc.android.core.NiscEAcct");

    EAccount account = eAcct.getAccount();

    firstNameView.setText(account.getFirstName());
    lastNameView.setText(account.getLastName());
    address1View.setText(account.getAddr1());
    address2View.setText(account.getAddr2());
    cityView.setText(account.getCity());
    stateView.setText(eAcct.getAccount().getState());
    zipView.setText(account.getZip());
    descriptionView.setText(account.getDescription());
    routingNumView.setText(UtilPayment.padRoutingNumber(eAcct.getBank().getRoutingNbr()));

    // A stored masked number wins; only when it is null or empty is one derived from the full
    // account number. Either way the result is written back onto the account object before it is
    // displayed.
    String maskedNbr = account.getMaskedNbr();
    if (UtilString.isNullOrEmpty(maskedNbr)) {
      maskedNbr = UtilPayment.maskNumber(account.getActualNbr());
    }
    account.setMaskedNbr(maskedNbr);
    accountNumView.setText(maskedNbr);

    // Defaults to the personal label and switches to business only when the business switch is
    // true.
    String accountTypeText = getString(R.string.bill_pay_text_personal);
    if (account.getBusinessAcctSw()) {
      accountTypeText = getString(R.string.bill_pay_text_business);
    }
    accountTypeView.setText(accountTypeText);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    root = inflater.inflate(R.layout.fragment_confirm_checking_savings_fragment,container, false);
    UtilEdgeToEdgeKt.setupToHandleBottomPaddingInsets(root);

    // Each row is an included layout whose label and entry children share the same ids across
    // rows, so the row id is looked up first to reach the right entry.
    firstNameView = root.findViewById(R.id.first_name).findViewById(R.id.entry);
    lastNameView = root.findViewById(R.id.last_name).findViewById(R.id.entry);
    address1View = root.findViewById(R.id.address_1).findViewById((R.id.entry));
    address2View = root.findViewById(R.id.address_2).findViewById(R.id.entry);
    cityView = root.findViewById(R.id.city).findViewById(R.id.entry);
    stateView = root.findViewById(R.id.state).findViewById(R.id.entry);
    zipView = root.findViewById(R.id.zip).findViewById(R.id.entry);
    descriptionView = root.findViewById(R.id.description).findViewById(R.id.entry);
    routingNumView = root.findViewById(R.id.routing_num).findViewById(R.id.entry);
    accountNumView = root.findViewById(R.id.account_num).findViewById(R.id.entry);
    accountTypeView = root.findViewById(R.id.account_type).findViewById(R.id.entry);
    disclaimerView = root.findViewById(R.id.disclaimer);

    Button continueButton = root.findViewById(R.id.continue_btn);
    continueButton.setText(getString(R.string.bill_pay_btn_confirm));
    continueButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        trackButtonClickWithPageData("Confirm");

        // Reads the account from the arguments at click time rather than keeping a field for it.
        listener.confirmButtonClicked((NiscEAcct) getArguments().getParcelable("coop.nisc.android.core.NiscEAcct"));
      }
    });

    // The banner stays hidden unless the host activity's intent carries this extra as true; a
    // missing extra counts as false.
    if (getActivity() != null && getActivity().getIntent().getBooleanExtra("coop.nisc.android.core.showMarketingBanner", false)) {
      View marketingBanner = root.findViewById(R.id.marketing_banner);
      marketingBanner.setVisibility(View.VISIBLE);
    }

    // setupObservers must run before the disclaimer check below, because that check reads
    // paymentsViewModel, which setupObservers assigns.
    setupLabels();
    setupObservers();

    bindAccount();

    // The disclaimer is fetched only while the ViewModel holds no state for it. After recreation, the fragment-scoped
    // ViewModel's LiveData gives its last state to the new observer, so no second request is made.
    if (getArguments().getBoolean("coop.nisc.android.core.showDisclaimer")
        && paymentsViewModel.getLivePaymentsDisclaimer().getValue() == null) {
      paymentsViewModel.getPaymentsDisclaimer(PaymentDisclaimerType.STORED_PAYMENT_ACCOUNTS_ADDING_CHECK);
    }

    return root;
  }

  /**
   * Sets every row label from its string resource followed by a trailing colon; the row ids here
   * must match the rows looked up in onCreateView.
   */
  private void setupLabels() {
    TextView first_name_label = root.findViewById(R.id.first_name).findViewById(R.id.label);
    first_name_label.setText(getString(R.string.bill_pay_hint_first_name) + ":");
    TextView last_name_label = root.findViewById(R.id.last_name).findViewById(R.id.label);
    last_name_label.setText(getString(R.string.bill_pay_hint_last_name) + ":");
    TextView address_1 = root.findViewById(R.id.address_1).findViewById(R.id.label);
    address_1.setText(getString(R.string.bill_pay_hint_address_1) + ":");
    TextView address_2 = root.findViewById(R.id.address_2).findViewById(R.id.label);
    address_2.setText(getString(R.string.bill_pay_hint_address_2) + ":");
    TextView city = root.findViewById(R.id.city).findViewById(R.id.label);
    city.setText(getString(R.string.bill_pay_hint_city) + ":");
    TextView state = root.findViewById(R.id.state).findViewById(R.id.label);
    state.setText(getString(R.string.bill_pay_label_state)  + ":");
    TextView zip = root.findViewById(R.id.zip).findViewById(R.id.label);
    zip.setText(getString(R.string.bill_pay_hint_zip) + ":");
    TextView description = root.findViewById(R.id.description).findViewById(R.id.label);
    description.setText(getString(R.string.bill_pay_hint_description) + ":");
    TextView routing_num = root.findViewById(R.id.routing_num).findViewById(R.id.label);
    routing_num.setText(getString(R.string.bill_pay_hint_routing_num) + ":");
    TextView account_num = root.findViewById(R.id.account_num).findViewById(R.id.label);
    account_num.setText(getString(R.string.bill_pay_hint_account_num) + ":");
    TextView account_type = root.findViewById(R.id.account_type).findViewById(R.id.label);
    account_type.setText(getString(R.string.bill_pay_label_account_type)  + ":");
  }

  /**
   * ViewModelProvider(this) scopes the ViewModel to the fragment, so it outlives view recreation.
   * The observer, by contrast, is tied to the view lifecycle and is removed when the view is
   * destroyed.
   */
  private void setupObservers() {
    paymentsViewModel = new ViewModelProvider(this).get(PaymentsViewModel.class);

    // Each callback returns null because the Kotlin function types expect Unit. Success hides the
    // loading view and reveals the disclaimer with the fetched text.
    Function1<String, Unit> onSuccess = s -> {
      removeLoadingView();
      disclaimerView.setVisibility(View.VISIBLE);
      disclaimerView.setText(s);

      return null;
    };

    Function1<Throwable, Unit> onError = throwable -> {
      removeLoadingView();
      // The shown flag lives in the ViewModel, so when recreation redelivers the same error state,
      // the message is not shown a second time.
      if (!paymentsViewModel.hasPaymentDisclaimerErrorBeenShown()) {
        showMessageView(getString(R.string.generic_dialog_title_error),
            getString(((DisplayableException)throwable).getErrorRes()), true);
        paymentsViewModel.paymentDisclaimerErrorShown();
      }
      return null;
    };

    // Shows the loading view; onSuccess and onError both remove it.
    Function0<Unit> onLoading = () -> {
      showLoadingView();

      return null;
    };

    paymentsViewModel.getLivePaymentsDisclaimer().observe(getViewLifecycleOwner(), new LoadableResourceObserver<>(onSuccess, onError, onLoading));
  }
}
