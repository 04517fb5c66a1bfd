/*
 * Hosts the form for adding a checking or savings account and hands the entered account to the
 * confirmation screen. The confirmation's OK result and data are passed back to whoever started
 * this screen, which then closes. The account type, the disclaimer flag and the marketing-banner
 * flag come from this activity's launching intent.
 */
package coop.nisc.android.core.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import coop.nisc.android.core.pojo.payment.CardAcctType;
import coop.nisc.android.core.pojo.payment.NiscEAcct;
import coop.nisc.android.core.ui.fragment.AddCheckingSavingsFragment;

public class AddCheckingSavingsActivity extends BaseSinglePaneActivity
        implements AddCheckingSavingsFragment.ContinueButtonListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(coop.nisc.android.core.R.string.bill_pay_title_add_checking_savings);
    }

    @Override
    protected Fragment onCreatePane() {
        // The type extra is an ordinal: a missing extra gives 0, the first CardAcctType, and a
        // value out of range throws ArrayIndexOutOfBoundsException.
        return AddCheckingSavingsFragment.newInstance(
                CardAcctType.values()[getIntent().getIntExtra("coop.nisc.android.core.CardAcctType", 0)],
                getIntent().getBooleanExtra("coop.nisc.android.core.showDisclaimer", false));
    }

    @Override
    public void continueButtonClicked(NiscEAcct paymentMethod, boolean showDisclaimer) {
        // The marketing-banner flag is passed through from this screen's own intent, and the
        // request code is 108.
        startActivityForResult(new Intent(this, ConfirmCheckingSavingsActivity.class)
                .putExtra("coop.nisc.android.core.NiscEAcct", paymentMethod)
                .putExtra("coop.nisc.android.core.showDisclaimer", showDisclaimer)
                .putExtra("coop.nisc.android.core.showMarketingBanner",
                        getIntent().getBooleanExtra("coop.nisc.android.core.showMarketingBanner", false)),
                108);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so any OK result closes this screen and passes its data
        // up. Other results leave the form open.
        if (resultCode == RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
    }
}
