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
import coop.nisc.android.core.pojo.settings.autopay.AutoPaySettings;
import coop.nisc.android.core.util.UtilAnalytics;
import coop.nisc.android.core.util.UtilEdgeToEdgeKt;
import coop.nisc.android.core.util.UtilPayment;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A stored checking or savings account to update: the holder's name and address, the description
 * and whether it is a business account can change, the numbers and type cannot. Continue hands the
 * changed method to the host (ContinueButtonListener); a stored method that is not edited from
 * AutoPay can also be deleted (DeletePaymentMethodListener). Without allowUpdatingPaymentMethod the
 * form is read-only.
 */
public class UpdateCheckingSavingsFragment extends PaymentMethodFormFragment {

    private static final String PAYMENT_METHOD = "coop.nisc.android.core.NiscEAcct";
    private static final String CARD_ACCT_TYPE = "cardAcctType";
    private static final String ALLOW_UPDATE = "allowUpdate";
    private static final String EDIT_STORED_METHOD = "editStoredMethod";
    private static final String FROM_AUTO_PAY = "fromAutoPay";
    private static final String AUTO_PAY_SETTINGS = "autoPaySettings";

    private ContinueButtonListener continueListener;
    private DeletePaymentMethodListener deleteListener;

    public interface ContinueButtonListener {
        void continueButtonClicked(NiscEAcct paymentMethod);
    }

    public interface DeletePaymentMethodListener {
        void deletePaymentMethod(ArrayList<NiscEAcct> paymentMethods);
    }

    public static UpdateCheckingSavingsFragment newInstance(NiscEAcct paymentMethod, CardAcctType cardAcctType, boolean allowUpdate,
                                                            String editStoredMethod, boolean fromAutoPay, AutoPaySettings autoPaySettings) {
        UpdateCheckingSavingsFragment fragment = new UpdateCheckingSavingsFragment();
        Bundle args = new Bundle();
        args.putParcelable(PAYMENT_METHOD, paymentMethod);
        args.putInt(CARD_ACCT_TYPE, cardAcctType.ordinal());
        args.putBoolean(ALLOW_UPDATE, allowUpdate);
        args.putString(EDIT_STORED_METHOD, editStoredMethod);
        args.putBoolean(FROM_AUTO_PAY, fromAutoPay);
        args.putParcelable(AUTO_PAY_SETTINGS, autoPaySettings);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            continueListener = (ContinueButtonListener) activity;
            deleteListener = (DeletePaymentMethodListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("activity must implement ContinueButtonListener and DeletePaymentMethodListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_add_checking_savings_fragment, container, false);
        UtilEdgeToEdgeKt.setupToHandleBottomPaddingInsets(root);
        Bundle args = requireArguments();
        final NiscEAcct paymentMethod = args.getParcelable(PAYMENT_METHOD);
        boolean allowUpdate = args.getBoolean(ALLOW_UPDATE, true);
        final CheckBox business = root.findViewById(R.id.business_checkbox);

        if (savedInstanceState == null) {
            fillAddress(paymentMethod.getAccount());
            business.setChecked(paymentMethod.getAccount().getBusinessAcctSw());
        }
        input(R.id.account_number_input).setText(UtilPayment.getShortenedMaskedNumber(paymentMethod.getAccount().getMaskedNbr()));
        input(R.id.account_number_input).setEnabled(false);
        input(R.id.routing_number_input).setText(paymentMethod.getBank() == null ? "" : UtilPayment.padRoutingNumber(paymentMethod.getBank().getRoutingNbr()));
        input(R.id.routing_number_input).setEnabled(false);
        RadioGroup accountType = root.findViewById(R.id.account_type_group);
        accountType.check(CardAcctType.values()[args.getInt(CARD_ACCT_TYPE, 0)] == CardAcctType.Savings ? R.id.savings_radio : R.id.checking_radio);
        for (int i = 0; i < accountType.getChildCount(); i++) {
            accountType.getChildAt(i).setEnabled(false);
        }

        View continueButton = root.findViewById(R.id.continue_btn);
        continueButton.setEnabled(allowUpdate);
        continueButton.setOnClickListener(view -> {
            trackButtonClickWithPageData("Continue");
            if (validateAddress()) {
                readAddress(paymentMethod.getAccount());
                paymentMethod.getAccount().setBusinessAcctSw(business.isChecked());
                continueListener.continueButtonClicked(paymentMethod);
            }
        });

        View deleteButton = root.findViewById(R.id.delete_btn);
        if (args.getString(EDIT_STORED_METHOD) != null && !args.getBoolean(FROM_AUTO_PAY, false)) {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(view -> {
                trackButtonClickWithPageData("Delete");
                deleteListener.deletePaymentMethod(new ArrayList<>(Collections.singletonList(paymentMethod)));
            });
        }
        return root;
    }

    @Override
    public String getPageName() {
        return UtilAnalytics.INSTANCE.buildPageView("billPay", "updateCheckingSavings");
    }
}
