/*
 * Hosts the confirm fragment with the account and the disclaimer flag taken from the intent, and
 * hands the confirmed account back to the caller. The result intent uses the same extra key the
 * account came in under, so callers read it back under that key.
 */
package coop.nisc.android.core.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import coop.nisc.android.core.R;
import coop.nisc.android.core.pojo.payment.NiscEAcct;
import coop.nisc.android.core.ui.fragment.ConfirmCheckingSavingsFragment;

/**
 * Shows a checking or savings account to confirm (with the stored-check disclaimer when
 * "coop.nisc.android.core.showDisclaimer"); confirming returns RESULT_OK with the account in
 * "coop.nisc.android.core.NiscEAcct".
 */
public class ConfirmCheckingSavingsActivity extends BaseSinglePaneActivity
        implements ConfirmCheckingSavingsFragment.ConfirmCheckingSavingsListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.bill_pay_title_confirm_checking_savings);
    }

    @Override
    protected Fragment onCreatePane() {
        // The disclaimer is off unless the caller sets the flag.
        return ConfirmCheckingSavingsFragment.newInstance(getIntent().getParcelableExtra("coop.nisc.android.core.NiscEAcct"),
                getIntent().getBooleanExtra("coop.nisc.android.core.showDisclaimer", false));
    }

    @Override
    public void confirmButtonClicked(NiscEAcct account) {
        setResult(RESULT_OK, new Intent().putExtra("coop.nisc.android.core.NiscEAcct", account));
        // Finishing right after setResult returns the account to the caller at once.
        finish();
    }
}
