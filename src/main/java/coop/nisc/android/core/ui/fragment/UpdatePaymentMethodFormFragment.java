/*
 * Gives the update forms their shared argument bundle, their host callbacks and their button
 * wiring. A subclass's newInstance stores everything through withArguments. Its onCreateView reads
 * the method back with storedPaymentMethod and, once root is inflated, calls showFixedType and
 * setUpButtons. Continue and Delete reach the host activity through the two listener interfaces,
 * and onAttach requires the host to implement both.
 */
package coop.nisc.android.core.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import coop.nisc.android.core.R;
import coop.nisc.android.core.pojo.payment.CardAcctType;
import coop.nisc.android.core.pojo.payment.NiscEAcct;
import coop.nisc.android.core.pojo.settings.autopay.AutoPaySettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * The form of a stored payment method to update (a card or a bank account): its arguments, the
 * fixed type, Continue handing the changed method to the host (ContinueButtonListener) and, for a
 * stored method that is not edited from AutoPay, Delete (DeletePaymentMethodListener). Without
 * allowUpdatingPaymentMethod the form is read-only.
 */
public abstract class UpdatePaymentMethodFormFragment extends PaymentMethodFormFragment {

    /**
     * These are the argument keys: withArguments writes them and the methods below read them back
     * under the same names.
     */
    private static final String PAYMENT_METHOD = "coop.nisc.android.core.NiscEAcct";
    private static final String CARD_ACCT_TYPE = "cardAcctType";
    private static final String ALLOW_UPDATE = "allowUpdate";
    private static final String EDIT_STORED_METHOD = "editStoredMethod";
    private static final String FROM_AUTO_PAY = "fromAutoPay";
    private static final String AUTO_PAY_SETTINGS = "autoPaySettings";

    /**
     * Both point at the host activity and are set in onAttach, before any button can be tapped.
     */
    private ContinueButtonListener continueListener;
    private DeletePaymentMethodListener deleteListener;

    public interface ContinueButtonListener {
        void continueButtonClicked(NiscEAcct paymentMethod);
    }

    public interface DeletePaymentMethodListener {
        /**
         * The form always sends a one-item list holding the method being edited.
         */
        void deletePaymentMethod(ArrayList<NiscEAcct> paymentMethods);
    }

    protected static <T extends UpdatePaymentMethodFormFragment> T withArguments(T fragment, NiscEAcct paymentMethod, CardAcctType cardAcctType,
                                                                                 boolean allowUpdate, String editStoredMethod, boolean fromAutoPay,
                                                                                 AutoPaySettings autoPaySettings) {
        Bundle args = new Bundle();
        args.putParcelable(PAYMENT_METHOD, paymentMethod);
        // The type is stored as its ordinal and read back through CardAcctType.values(), so
        // reordering the enum changes what a stored argument means.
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
            // Both casts must succeed, so a host that lacks either interface fails at attach with
            // one combined message rather than on the first tap.
            continueListener = (ContinueButtonListener) activity;
            deleteListener = (DeletePaymentMethodListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("activity must implement ContinueButtonListener and DeletePaymentMethodListener");
        }
    }

    protected NiscEAcct storedPaymentMethod() {
        // Each subclass reads this once in onCreateView, edits that object, and setUpButtons hands
        // the same object on.
        return requireArguments().getParcelable(PAYMENT_METHOD);
    }

    /** Checks typeRadioId when the method is of type, else otherRadioId, and locks the group. */
    protected void showFixedType(int groupId, CardAcctType type, int typeRadioId, int otherRadioId) {
        RadioGroup group = root.findViewById(groupId);
        // An absent key reads as ordinal 0, the first CardAcctType. Example: when the stored
        // ordinal is that of type, typeRadioId is checked; otherwise otherRadioId is checked.
        group.check(CardAcctType.values()[requireArguments().getInt(CARD_ACCT_TYPE, 0)] == type ? typeRadioId : otherRadioId);
        // Every child is disabled so the type cannot be changed.
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setEnabled(false);
        }
    }

    /**
     * Continue, enabled with allowUpdate, reads the holder's address and readRest into
     * paymentMethod once valid holds and hands it on; Delete shows for a stored method that is
     * not edited from AutoPay.
     */
    protected void setUpButtons(NiscEAcct paymentMethod, BooleanSupplier valid, Runnable readRest) {
        Bundle args = requireArguments();
        View continueButton = root.findViewById(R.id.continue_btn);
        // An absent allowUpdate key counts as true, so Continue is enabled.
        continueButton.setEnabled(args.getBoolean(ALLOW_UPDATE, true));
        continueButton.setOnClickListener(view -> {
            trackButtonClickWithPageData("Continue");
            // When valid returns false, nothing is read or sent.
            if (valid.getAsBoolean()) {
                // The order is the address first, then the subclass's own fields, and only then
                // does the host receive the edited method.
                readAddress(paymentMethod.getAccount());
                readRest.run();
                continueListener.continueButtonClicked(paymentMethod);
            }
        });

        View deleteButton = root.findViewById(R.id.delete_btn);
        // Example: when editStoredMethod is non-null and fromAutoPay is false, Delete shows. When
        // the form is opened from AutoPay or has no editStoredMethod, Delete keeps its layout
        // state.
        if (args.getString(EDIT_STORED_METHOD) != null && !args.getBoolean(FROM_AUTO_PAY, false)) {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(view -> {
                trackButtonClickWithPageData("Delete");
                deleteListener.deletePaymentMethod(new ArrayList<>(Collections.singletonList(paymentMethod)));
            });
        }
    }
}
