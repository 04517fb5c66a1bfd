/*
 * Collects a new credit or debit card and hands it on. newInstance stores the preselected
 * CardAcctType by ordinal in the arguments. onCreateView reads that back to check the matching
 * radio button, lists the expiry choices and wires Continue. Continue runs every form check, and
 * only when all of them pass does readCard build a NiscEAcct. It fills that from the radio group,
 * the address, the number and the expiry, sets the network from the number, and passes the result
 * to the listener bound in onAttach.
 */
package coop.nisc.android.core.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import coop.nisc.android.core.R;
import coop.nisc.android.core.pojo.payment.CardAcctType;
import coop.nisc.android.core.pojo.payment.CreditCardType;
import coop.nisc.android.core.pojo.payment.NiscEAcct;
import coop.nisc.android.core.util.UtilAnalytics;
import coop.nisc.android.core.util.UtilEdgeToEdgeKt;

/**
 * The form of a new credit or debit card: the holder's name and address, the card's number,
 * expiry and type. Continue hands the new method, with its full number, to the host activity,
 * which must implement ContinueButtonListener.
 */
public class AddCreditDebitFragment extends PaymentMethodFormFragment {

    /**
     * Arguments key for the preselected type, saved as the enum's ordinal, so reordering
     * CardAcctType changes which type an existing bundle restores.
     */
    private static final String CARD_ACCT_TYPE = "cardAcctType";

    private ContinueButtonListener listener;

    public interface ContinueButtonListener {
        void continueButtonClicked(NiscEAcct paymentMethod);
    }

    public static AddCreditDebitFragment newInstance(CardAcctType cardAcctType) {
        AddCreditDebitFragment fragment = new AddCreditDebitFragment();
        Bundle args = new Bundle();
        args.putInt(CARD_ACCT_TYPE, cardAcctType.ordinal());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Binding at attach lets the click handler call the listener with no null check. A
            // host that is not a ContinueButtonListener fails here, with a message naming the
            // interface.
            listener = (ContinueButtonListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("activity must implement ContinueButtonListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_add_credit_debit_fragment, container, false);
        UtilEdgeToEdgeKt.setupToHandleBottomPaddingInsets(root);

        // A missing key falls back to ordinal 0. Only Debit checks the debit radio; every other
        // type checks credit.
        CardAcctType type = CardAcctType.values()[requireArguments().getInt(CARD_ACCT_TYPE, 0)];
        ((RadioGroup) root.findViewById(R.id.card_type_group)).check(type == CardAcctType.Debit ? R.id.debit_radio : R.id.credit_radio);
        listExpiryChoices();

        if (getActivity() != null && getActivity().getIntent().getBooleanExtra("coop.nisc.android.core.showMarketingBanner", false)) {
            root.findViewById(R.id.marketing_banner).setVisibility(View.VISIBLE);
        }

        root.findViewById(R.id.continue_btn).setOnClickListener(view -> {
            trackButtonClickWithPageData("Continue");
            // A single & rather than && makes all three checks run, so each invalid field shows
            // its error on the same tap.
            boolean valid = validateAddress() & required(R.id.card_number_input) & validateExpiry();
            if (valid) {
                listener.continueButtonClicked(readCard());
            }
        });
        return root;
    }

    private NiscEAcct readCard() {
        // The type is read from the radio group when Continue is tapped, so the user's choice
        // overrides the type the screen was opened with.
        boolean debit = ((RadioGroup) root.findViewById(R.id.card_type_group)).getCheckedRadioButtonId() == R.id.debit_radio;
        NiscEAcct paymentMethod = newPaymentMethod(debit ? CardAcctType.Debit : CardAcctType.Credit);
        readAddress(paymentMethod.getAccount());
        paymentMethod.getAccount().setActualNbr(text(input(R.id.card_number_input)));
        paymentMethod.getAccount().setExpireMthYr(readExpiry());
        // The network is derived from the number just stored; for example 3712... gives AMX, and
        // 5500... falls through to MASTERCARD.
        paymentMethod.getAccount().setCreditCardType(creditCardType(paymentMethod.getAccount().getActualNbr()));
        return paymentMethod;
    }

    /** The card's network, from the start of its number, as a payment's review reads it (the code's length). */
    private static String creditCardType(String number) {
        if (number.startsWith("4")) {
            return CreditCardType.VISA.name();
        } else if (number.startsWith("34") || number.startsWith("37")) {
            return CreditCardType.AMX.name();
        }
        return number.startsWith("6") ? CreditCardType.DISCOVER.name() : CreditCardType.MASTERCARD.name();
    }

    @Override
    public String getPageName() {
        return UtilAnalytics.INSTANCE.buildPageView("billPay", "addCreditDebit");
    }
}
