package coop.nisc.android.core.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * A stored card to update: the holder's name and address and the expiry can change, the number
 * and type cannot. Continue hands the changed method to the host (ContinueButtonListener); a stored
 * method that is not edited from AutoPay can also be deleted (DeletePaymentMethodListener). Without
 * allowUpdatingPaymentMethod the form is read-only.
 */
public class UpdateCreditDebitFragment extends PaymentMethodFormFragment {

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

    public static UpdateCreditDebitFragment newInstance(NiscEAcct paymentMethod, CardAcctType cardAcctType, boolean allowUpdate,
                                                        String editStoredMethod, boolean fromAutoPay, AutoPaySettings autoPaySettings) {
        UpdateCreditDebitFragment fragment = new UpdateCreditDebitFragment();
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
        root = inflater.inflate(R.layout.fragment_add_credit_debit_fragment, container, false);
        UtilEdgeToEdgeKt.setupToHandleBottomPaddingInsets(root);
        Bundle args = requireArguments();
        final NiscEAcct paymentMethod = args.getParcelable(PAYMENT_METHOD);
        boolean allowUpdate = args.getBoolean(ALLOW_UPDATE, true);

        if (savedInstanceState == null) {
            fillAddress(paymentMethod.getAccount());
            fillExpiry(paymentMethod.getAccount().getExpireMthYr());
        }
        input(R.id.card_number_input).setText(UtilPayment.getShortenedMaskedNumber(paymentMethod.getAccount().getMaskedNbr()));
        input(R.id.card_number_input).setEnabled(false);
        RadioGroup cardType = root.findViewById(R.id.card_type_group);
        cardType.check(CardAcctType.values()[args.getInt(CARD_ACCT_TYPE, 0)] == CardAcctType.Debit ? R.id.debit_radio : R.id.credit_radio);
        for (int i = 0; i < cardType.getChildCount(); i++) {
            cardType.getChildAt(i).setEnabled(false);
        }

        View continueButton = root.findViewById(R.id.continue_btn);
        continueButton.setEnabled(allowUpdate);
        continueButton.setOnClickListener(view -> {
            trackButtonClickWithPageData("Continue");
            if (validateAddress() & validateExpiry()) {
                readAddress(paymentMethod.getAccount());
                paymentMethod.getAccount().setExpireMthYr(readExpiry());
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
        return UtilAnalytics.INSTANCE.buildPageView("billPay", "updateCreditDebit");
    }
}
