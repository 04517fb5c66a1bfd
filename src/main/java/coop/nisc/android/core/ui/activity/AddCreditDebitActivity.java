/*
 * Hosts the form for adding a credit or debit card, sends the entered card to the confirmation
 * screen, and passes that screen's OK result and data back to its own caller.
 */
package coop.nisc.android.core.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import coop.nisc.android.core.pojo.payment.CardAcctType;
import coop.nisc.android.core.pojo.payment.NiscEAcct;
import coop.nisc.android.core.ui.fragment.AddCreditDebitFragment;

public class AddCreditDebitActivity extends BaseSinglePaneActivity
				  implements AddCreditDebitFragment.ContinueButtonListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(coop.nisc.android.core.R.string.bill_pay_title_add_credit_debit);
	}

	@Override
	protected Fragment onCreatePane() {
		// A missing type extra gives ordinal 0, and an index outside CardAcctType.values() throws.
		return AddCreditDebitFragment.newInstance(
				CardAcctType.values()[getIntent().getIntExtra("coop.nisc.android.core.CardAcctType", 0)]);
	}

	@Override
	public void continueButtonClicked(NiscEAcct paymentMethod) {
		// Only the marketing-banner flag is forwarded from the launching intent. Unlike the
		// checking flow, no disclaimer flag is passed.
		startActivityForResult(new Intent(this, ConfirmCreditDebitActivity.class)
						.putExtra("coop.nisc.android.core.NiscEAcct", paymentMethod)
						.putExtra("coop.nisc.android.core.showMarketingBanner",
								getIntent().getBooleanExtra("coop.nisc.android.core.showMarketingBanner", false)),
				108);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result, whatever its request code, closes this screen with the confirmation's
		// data. Other results leave the form open.
		if (resultCode == RESULT_OK) {
			setResult(resultCode, data);
			finish();
		}
	}
}
