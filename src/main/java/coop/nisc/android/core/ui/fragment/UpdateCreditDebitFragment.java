/*
 * Shows a stored card for updating in the add-card layout. The address and expiry come from the
 * stored method only on first creation. The masked number and the debit or credit choice are shown
 * but disabled. Continue validates both, then writes the chosen expiry into the stored account
 * before handing it on.
 */
package coop.nisc.android.core.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import coop.nisc.android.core.R;
import coop.nisc.android.core.pojo.payment.CardAcctType;
import coop.nisc.android.core.pojo.payment.NiscEAcct;
import coop.nisc.android.core.pojo.settings.autopay.AutoPaySettings;
import coop.nisc.android.core.util.UtilAnalytics;
import coop.nisc.android.core.util.UtilEdgeToEdgeKt;
import coop.nisc.android.core.util.UtilPayment;

/**
 * A stored card to update: the holder's name and address and the expiry can change, the number
 * and type cannot (see {@link UpdatePaymentMethodFormFragment}).
 */
public class UpdateCreditDebitFragment extends UpdatePaymentMethodFormFragment {

    public static UpdateCreditDebitFragment newInstance(NiscEAcct paymentMethod, CardAcctType cardAcctType, boolean allowUpdate,
                                                        String editStoredMethod, boolean fromAutoPay, AutoPaySettings autoPaySettings) {
        return withArguments(new UpdateCreditDebitFragment(), paymentMethod, cardAcctType, allowUpdate, editStoredMethod, fromAutoPay, autoPaySettings);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_add_credit_debit_fragment, container, false);
        UtilEdgeToEdgeKt.setupToHandleBottomPaddingInsets(root);
        final NiscEAcct paymentMethod = storedPaymentMethod();
        listExpiryChoices();

        // On recreation the user's restored input is kept instead of the stored values.
        if (savedInstanceState == null) {
            fillAddress(paymentMethod.getAccount());
            fillExpiry(paymentMethod.getAccount().getExpireMthYr());
        }
        input(R.id.card_number_input).setText(UtilPayment.getShortenedMaskedNumber(paymentMethod.getAccount().getMaskedNbr()));
        input(R.id.card_number_input).setEnabled(false);
        // A Debit type checks the debit radio, and any other type checks credit.
        showFixedType(R.id.card_type_group, CardAcctType.Debit, R.id.debit_radio, R.id.credit_radio);

        // The single & evaluates both checks even when the address fails, so both the address and
        // the expiry are checked on one tap.
        setUpButtons(paymentMethod, () -> validateAddress() & validateExpiry(),
                () -> paymentMethod.getAccount().setExpireMthYr(readExpiry()));
        return root;
    }

    @Override
    public String getPageName() {
        return UtilAnalytics.INSTANCE.buildPageView("billPay", "updateCreditDebit");
    }
}
