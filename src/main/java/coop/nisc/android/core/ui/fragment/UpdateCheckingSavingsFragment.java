/*
 * Shows a stored bank account for updating in the add-account layout. The address and business
 * flag are filled from the stored method only on first creation. The masked account number, the
 * padded routing number and the checking or savings choice are shown but disabled. Continue
 * validates the address, then writes the business flag into the same stored object before handing
 * it on.
 */
package coop.nisc.android.core.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import coop.nisc.android.core.R;
import coop.nisc.android.core.pojo.payment.CardAcctType;
import coop.nisc.android.core.pojo.payment.NiscEAcct;
import coop.nisc.android.core.pojo.settings.autopay.AutoPaySettings;
import coop.nisc.android.core.util.UtilAnalytics;
import coop.nisc.android.core.util.UtilEdgeToEdgeKt;
import coop.nisc.android.core.util.UtilPayment;

/**
 * A stored checking or savings account to update: the holder's name and address, the description
 * and whether it is a business account can change, the numbers and type cannot (see
 * {@link UpdatePaymentMethodFormFragment}).
 */
public class UpdateCheckingSavingsFragment extends UpdatePaymentMethodFormFragment {

    public static UpdateCheckingSavingsFragment newInstance(NiscEAcct paymentMethod, CardAcctType cardAcctType, boolean allowUpdate,
                                                            String editStoredMethod, boolean fromAutoPay, AutoPaySettings autoPaySettings) {
        // All arguments go into the bundle through withArguments, and the base class reads them
        // back.
        return withArguments(new UpdateCheckingSavingsFragment(), paymentMethod, cardAcctType, allowUpdate, editStoredMethod, fromAutoPay, autoPaySettings);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_add_checking_savings_fragment, container, false);
        UtilEdgeToEdgeKt.setupToHandleBottomPaddingInsets(root);
        final NiscEAcct paymentMethod = storedPaymentMethod();
        final CheckBox business = root.findViewById(R.id.business_checkbox);

        // On recreation the editable fields keep the user's restored input instead of being reset
        // to the stored values.
        if (savedInstanceState == null) {
            fillAddress(paymentMethod.getAccount());
            business.setChecked(paymentMethod.getAccount().getBusinessAcctSw());
        }
        input(R.id.account_number_input).setText(UtilPayment.getShortenedMaskedNumber(paymentMethod.getAccount().getMaskedNbr()));
        input(R.id.account_number_input).setEnabled(false);
        // A method without a bank shows an empty routing number.
        input(R.id.routing_number_input).setText(paymentMethod.getBank() == null ? "" : UtilPayment.padRoutingNumber(paymentMethod.getBank().getRoutingNbr()));
        input(R.id.routing_number_input).setEnabled(false);
        // A Savings type checks the savings radio, and any other type checks checking.
        showFixedType(R.id.account_type_group, CardAcctType.Savings, R.id.savings_radio, R.id.checking_radio);

        // The business flag is written into the stored account only after validateAddress passes.
        setUpButtons(paymentMethod, this::validateAddress,
                () -> paymentMethod.getAccount().setBusinessAcctSw(business.isChecked()));
        return root;
    }

    @Override
    public String getPageName() {
        return UtilAnalytics.INSTANCE.buildPageView("billPay", "updateCheckingSavings");
    }
}
