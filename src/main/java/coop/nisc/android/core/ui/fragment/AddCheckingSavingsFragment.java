/*
 * A bank-account form that uses inherited helpers (root, validateAddress, required, readAddress,
 * input, text, newPaymentMethod). The arguments give the starting account type and whether the
 * host should show a disclaimer. Continue checks every field and then builds a NiscEAcct from the
 * checked type, the address, the account number, the business box and the routing number.
 */
package coop.nisc.android.core.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import coop.nisc.android.core.R;
import coop.nisc.android.core.pojo.payment.CardAcctType;
import coop.nisc.android.core.pojo.payment.NiscEAcct;
import coop.nisc.android.core.util.UtilAnalytics;
import coop.nisc.android.core.util.UtilEdgeToEdgeKt;

/**
 * The form of a new checking or savings account: the holder's name and address, the routing and
 * account numbers, the account's type and whether it is a business account. Continue hands the
 * new method to the host activity, which must implement ContinueButtonListener.
 */
public class AddCheckingSavingsFragment extends PaymentMethodFormFragment {

    private static final String CARD_ACCT_TYPE = "cardAcctType";
    private static final String SHOW_DISCLAIMER = "showDisclaimer";

    /**
     * Set in onAttach; the continue handler relies on it.
     */
    private ContinueButtonListener listener;

    public interface ContinueButtonListener {
        void continueButtonClicked(NiscEAcct paymentMethod, boolean showDisclaimer);
    }

    public static AddCheckingSavingsFragment newInstance(CardAcctType cardAcctType, boolean showDisclaimer) {
        AddCheckingSavingsFragment fragment = new AddCheckingSavingsFragment();
        Bundle args = new Bundle();
        // Stored as an ordinal, so the enum's order must stay the same between writing and
        // reading.
        args.putInt(CARD_ACCT_TYPE, cardAcctType.ordinal());
        args.putBoolean(SHOW_DISCLAIMER, showDisclaimer);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (ContinueButtonListener) activity;
        } catch (ClassCastException e) {
            // A host without the interface fails at attach time.
            throw new ClassCastException("activity must implement ContinueButtonListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_add_checking_savings_fragment, container, false);
        UtilEdgeToEdgeKt.setupToHandleBottomPaddingInsets(root);

        // A missing argument reads as ordinal 0; any type other than Savings checks the checking
        // button.
        CardAcctType type = CardAcctType.values()[requireArguments().getInt(CARD_ACCT_TYPE, 0)];
        ((RadioGroup) root.findViewById(R.id.account_type_group)).check(type == CardAcctType.Savings ? R.id.savings_radio : R.id.checking_radio);

        // The banner shows only when the host's intent asks for it.
        if (getActivity() != null && getActivity().getIntent().getBooleanExtra("coop.nisc.android.core.showMarketingBanner", false)) {
            root.findViewById(R.id.marketing_banner).setVisibility(View.VISIBLE);
        }

        root.findViewById(R.id.continue_btn).setOnClickListener(view -> {
            trackButtonClickWithPageData("Continue");
            // The non-short-circuit & runs every check, so each bad field is marked at once, not
            // only the first.
            boolean valid = validateAddress() & required(R.id.routing_number_input) & required(R.id.account_number_input);
            if (valid) {
                listener.continueButtonClicked(readBankAccount(), requireArguments().getBoolean(SHOW_DISCLAIMER, false));
            }
        });
        return root;
    }

    private NiscEAcct readBankAccount() {
        // Savings only when its button is checked; anything else counts as Checking.
        boolean savings = ((RadioGroup) root.findViewById(R.id.account_type_group)).getCheckedRadioButtonId() == R.id.savings_radio;
        NiscEAcct paymentMethod = newPaymentMethod(savings ? CardAcctType.Savings : CardAcctType.Checking);
        readAddress(paymentMethod.getAccount());
        paymentMethod.getAccount().setActualNbr(text(input(R.id.account_number_input)));
        paymentMethod.getAccount().setBusinessAcctSw(((CheckBox) root.findViewById(R.id.business_checkbox)).isChecked());
        // The bank gets the routing number and null for its second field.
        paymentMethod.setBank(new NiscEAcct.Bank(text(input(R.id.routing_number_input)), null));
        return paymentMethod;
    }

    @Override
    public String getPageName() {
        return UtilAnalytics.INSTANCE.buildPageView("billPay", "addCheckingSavings");
    }
}
