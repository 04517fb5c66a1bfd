/*
 * Shows a read-only summary of a credit or debit card account and passes it back to the host
 * activity when the user confirms. newInstance stores the account in the fragment arguments.
 * onCreateView inflates the layout, caches the value views, sets the labels and wires the confirm
 * button, and onActivityCreated then fills the views from the arguments. The host activity must
 * implement the nested listener, which onAttach enforces.
 */
package coop.nisc.android.core.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import coop.nisc.android.core.R;
import coop.nisc.android.core.pojo.payment.NiscEAcct;
import coop.nisc.android.core.util.UtilAnalytics;
import coop.nisc.android.core.util.UtilEdgeToEdgeKt;
import coop.nisc.android.core.util.UtilPayment;
import coop.nisc.android.core.util.UtilString;

public class ConfirmCreditDebitFragment extends BaseFragment {

  private View root;
  private TextView firstNameView;
  private TextView lastNameView;
  private TextView address1View;
  private TextView address2View;
  private TextView cityView;
  private TextView stateView;
  private TextView zipView;
  private TextView descriptionView;
  private TextView cardNumberView;
  private TextView expirationDate;
  private TextView cardTypeView;

  /**
   * Host activity, cast in onAttach and called by the confirm button.
   */
  ConfirmCreditDebitListener listener;

  /**
   * The argument key must match the one bindAccount and the click handler read back.
   */
  public static ConfirmCreditDebitFragment newInstance(NiscEAcct account) {
    ConfirmCreditDebitFragment f = new ConfirmCreditDebitFragment();
    Bundle b = new Bundle();
    b.putParcelable("coop.nisc.android.core.NiscEAcct", account);
    f.setArguments(b);
    return f;
  }

  public interface ConfirmCreditDebitListener {
    void confirmButtonClicked(NiscEAcct account);
  }

  /**
   * Throws a ClassCastException with a clearer message if the host does not implement the
   * listener, so the mistake surfaces at attach time instead of at the first click.
   */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      listener = (ConfirmCreditDebitListener) activity;
    } catch(ClassCastException e) {
      throw new ClassCastException("activity must implement ConfirmCreditDebitListener");
    }
  }

  /**
   * Binding here relies on the view fields already being assigned, which holds because
   * onCreateView runs before onActivityCreated.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    bindAccount();
  }

  @Override
  public String getPageName() {
    return UtilAnalytics.INSTANCE.buildPageView("billPay", "confirmCreditDebit");
  }

  /**
   * Fills each value row from the account in the arguments. The card type text comes from
   * UtilPayment and is based on the whole account, not a single field.
   */
  private void bindAccount() {
    Bundle b = getArguments();
    NiscEAcct eAcct = b.getParcelable("coop.nisc.android.core.NiscEAcct");

    firstNameView.setText(eAcct.getAccount().getFirstName());
    lastNameView.setText(eAcct.getAccount().getLastName());
    address1View.setText(eAcct.getAccount().getAddr1());
    address2View.setText(eAcct.getAccount().getAddr2());
    cityView.setText(eAcct.getAccount().getCity());
    stateView.setText(eAcct.getAccount().getState());
    zipView.setText(eAcct.getAccount().getZip());

    String cardType = UtilPayment.getDisplayForPaymentMethod(eAcct);
    cardTypeView.setText(cardType);

    // A stored masked number is used when present; otherwise one is built from the full number.
    // Either way it is written back onto the account before it is displayed.
    String maskedNbr = eAcct.getAccount().getMaskedNbr();
    if (UtilString.isNullOrEmpty(maskedNbr)) {
      maskedNbr = UtilPayment.maskNumber(eAcct.getAccount().getActualNbr());
    }
    eAcct.getAccount().setMaskedNbr(maskedNbr);
    cardNumberView.setText(maskedNbr);
    setExpirationDate(eAcct);
    descriptionView.setText(eAcct.getAccount().getDescription());

  }

  // The expiration is stored as MYYYY or MMYYYY; anything else shows as "/"
  private void setExpirationDate(NiscEAcct eAcct) {
    // String.valueOf turns the stored value into text, so the length checks below count its
    // characters.
    String rawExpDate = String.valueOf(eAcct.getAccount().getExpireMthYr());

    String expirationMonth = "";
    String expirationYear = "";
    // Five characters mean a one-digit month, which gets a zero prefix: 32026 gives month 03 and
    // year 2026, shown as 03/2026.
    if (rawExpDate.length() == 5) {
      expirationMonth = "0" + rawExpDate.substring(0, 1);
      expirationYear = rawExpDate.substring(1, 5);
    } else if (rawExpDate.length() == 6) {
      // With six characters the month is the first two, except that a leading zero is dropped:
      // 112026 shows as 11/2026 and 052026 as 5/2026.
      if (rawExpDate.charAt(0) == '0') {
        expirationMonth = rawExpDate.substring(1, 2);
      } else {
        expirationMonth = rawExpDate.substring(0, 2);
      }
      expirationYear = rawExpDate.substring(2, 6);
    }

    expirationDate.setText(expirationMonth + "/" + expirationYear);
  }


  /**
   * Every label gets its string resource plus a trailing colon; the row ids here must match the
   * rows looked up in onCreateView.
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
    TextView card_number = root.findViewById(R.id.card_number).findViewById(R.id.label);
    card_number.setText(getString(R.string.bill_pay_hint_card_number) + ":");
    TextView expiration_date = root.findViewById(R.id.expiration_date).findViewById(R.id.label);
    expiration_date.setText(getString(R.string.bill_pay_label_expiration_date) + ":");
    TextView card_type = root.findViewById(R.id.card_type).findViewById(R.id.label);
    card_type.setText(getString(R.string.bill_pay_label_card_type) + ":");

  }

  /**
   * Rows share the child ids label and entry, so each lookup goes through the row id first.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    root = inflater.inflate(R.layout.fragment_confirm_credit_debit_fragment,container, false);
    UtilEdgeToEdgeKt.setupToHandleBottomPaddingInsets(root);

    firstNameView = root.findViewById(R.id.first_name).findViewById(R.id.entry);
    lastNameView = root.findViewById(R.id.last_name).findViewById(R.id.entry);
    address1View = root.findViewById(R.id.address_1).findViewById((R.id.entry));
    address2View = root.findViewById(R.id.address_2).findViewById(R.id.entry);
    cityView = root.findViewById(R.id.city).findViewById(R.id.entry);
    stateView = root.findViewById(R.id.state).findViewById(R.id.entry);
    zipView = root.findViewById(R.id.zip).findViewById(R.id.entry);
    descriptionView = root.findViewById(R.id.description).findViewById(R.id.entry);
    cardNumberView = root.findViewById(R.id.card_number).findViewById(R.id.entry);
    expirationDate = root.findViewById(R.id.expiration_date).findViewById(R.id.entry);
    cardTypeView = root.findViewById(R.id.card_type).findViewById(R.id.entry);

    // setupLabels reads root, so it must come after root is assigned above.
    setupLabels();

    Button continueBtn = root.findViewById(R.id.continue_btn);
    continueBtn.setText(getString(R.string.bill_pay_btn_confirm));
    continueBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        trackButtonClickWithPageData("Confirm");

        // The account is read from the arguments at click time rather than kept in a field.
        listener.confirmButtonClicked((NiscEAcct)getArguments().getParcelable("coop.nisc.android.core.NiscEAcct"));
      }
    });

    // The marketing banner appears only when the host intent carries this extra as true; a missing
    // extra counts as false.
    if (getActivity() != null && getActivity().getIntent().getBooleanExtra("coop.nisc.android.core.showMarketingBanner", false)) {
      View marketingBanner = root.findViewById(R.id.marketing_banner);
      marketingBanner.setVisibility(View.VISIBLE);
    }

    return root;
  }
}
