/*
 * Lets the user pick a payment method type, opens the matching add-method screen, and passes a
 * successful result back to whoever started this one. onCreatePane reads the account map, payment
 * amount, auto-pay flag and settings from the launching intent and hands them to the selection
 * fragment. When the fragment reports a choice through paymentMethodTypeSelected, a card type
 * starts AddCreditDebitActivity and a bank type starts AddCheckingSavingsActivity, both for a
 * result. An OK result from either screen becomes this activity's own result before it finishes.
 */
package coop.nisc.android.core.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import coop.nisc.android.core.R;
import coop.nisc.android.core.pojo.account.AccountServiceMap;
import coop.nisc.android.core.pojo.payment.CardAcctType;
import coop.nisc.android.core.pojo.settings.autopay.AutoPaySettings;
import coop.nisc.android.core.ui.fragment.PaymentMethodTypeSelectionFragment;

import java.math.BigDecimal;

/**
 * Choose between adding Credit/Debit Card or Checking/Savings
 */
public class PaymentMethodTypeSelectionActivity extends BaseSinglePaneActivity
        implements PaymentMethodTypeSelectionFragment.PaymentMethodTypeSelectedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.bill_pay_title_payment_method_type_selection);
    }

    @Override
    protected Fragment onCreatePane() {
        Intent intent = getIntent();
        AccountServiceMap accountServiceMap = intent.getParcelableExtra("coop.nisc.android.core.AccountServiceMap");
        boolean fromAutoPay = intent.getBooleanExtra("coop.nisc.android.core.AutoPay", false);
        AutoPaySettings autoPaySettings = intent.getParcelableExtra("autoPaySettings");
        String amountString = intent.getStringExtra("coop.nisc.android.core.PaymentAmount");
        // The amount arrives as a string: a missing extra gives a null amount, and a non-numeric
        // string makes the BigDecimal constructor throw NumberFormatException.
        BigDecimal paymentAmount = amountString == null ? null : new BigDecimal(amountString);

        // A default AutoPaySettings replaces a missing extra, so the fragment always gets a
        // non-null settings object.
        return PaymentMethodTypeSelectionFragment.newInstance(accountServiceMap,
                paymentAmount,
                fromAutoPay,
                autoPaySettings == null ? new AutoPaySettings() : autoPaySettings);
    }

    @Override
    public void paymentMethodTypeSelected(CardAcctType paymentMethodType, boolean showDisclaimer) {
        // A type that is none of the four listed starts no screen.
        if (CardAcctType.Credit.equals(paymentMethodType) || CardAcctType.Debit.equals(paymentMethodType)) {
            // The type is sent as its enum ordinal, so the receiving screen has to map it back
            // using the same CardAcctType order.
            Intent addCreditDebitIntent = new Intent(this, AddCreditDebitActivity.class)
                    .putExtra("coop.nisc.android.core.CardAcctType", paymentMethodType.ordinal())
                    .putExtra("coop.nisc.android.core.showMarketingBanner", getIntent().getBooleanExtra("coop.nisc.android.core.showMarketingBanner", false));
            startActivityForResult(addCreditDebitIntent, 108);
        } else if (CardAcctType.Checking.equals(paymentMethodType) || CardAcctType.Savings.equals(paymentMethodType)) {
            Intent addCheckingSavingsIntent = new Intent(this, AddCheckingSavingsActivity.class)
                    .putExtra("coop.nisc.android.core.CardAcctType", paymentMethodType.ordinal())
                    .putExtra("coop.nisc.android.core.showDisclaimer", showDisclaimer)
                    .putExtra("coop.nisc.android.core.showMarketingBanner", getIntent().getBooleanExtra("coop.nisc.android.core.showMarketingBanner", false));
            startActivityForResult(addCheckingSavingsIntent, 108);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // Any other result, such as backing out of the add screen, leaves this selection screen
        // open for another choice, whichever request code came back.
        if (responseCode == Activity.RESULT_OK) {
            setResult(responseCode, intent);
            finish();
        }
    }

}
