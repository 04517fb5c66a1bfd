/*
 * Hosts the screen for editing or deleting a stored checking or savings payment method and reports
 * the outcome to its caller through result codes. onCreatePane passes the account, type and edit
 * options from the intent to the fragment. Continuing sends the edited account to
 * ConfirmCheckingSavingsActivity; an OK result from there starts a background update through
 * BillingProvider, which finishes with 703 when the provider returns true and 705 when it returns
 * false. Deleting stores the selected accounts and shows a confirmation dialog whose Yes starts
 * RemovePaymentMethodTask on them. Back sets result 704.
 */
package coop.nisc.android.core.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import coop.nisc.android.core.R;
import coop.nisc.android.core.concurrent.NiscAsyncTask;
import coop.nisc.android.core.concurrent.task.payment.RemovePaymentMethodTask;
import coop.nisc.android.core.pojo.payment.CardAcctType;
import coop.nisc.android.core.pojo.payment.NiscEAcct;
import coop.nisc.android.core.pojo.settings.autopay.AutoPaySettings;
import coop.nisc.android.core.server.provider.BillingProvider;
import coop.nisc.android.core.ui.dialog.ConfirmationDialogFragment;
import coop.nisc.android.core.ui.fragment.UpdateCheckingSavingsFragment;

import java.util.ArrayList;

/**
 * Activity that allows updating or deleting a Checking/Savings payment method.
 */
public class UpdateCheckingSavingsActivity extends BaseSinglePaneActivity
        implements UpdateCheckingSavingsFragment.ContinueButtonListener, UpdateCheckingSavingsFragment.DeletePaymentMethodListener,
                   ConfirmationDialogFragment.ConfirmationDialogListener {
    private static final String ERROR_DIALOG_TAG = "errorDialog";
    static final String CONFIRM_DIALOG_TAG = "confirmDialog";
    private BillingProvider billingProvider;
    /**
     * Holds the accounts chosen for deletion between deletePaymentMethod and the dialog's Yes
     * callback. It is not written to instance state.
     */
    ArrayList<NiscEAcct> paymentMethods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.bill_pay_title_edit_checking_savings);

        // The provider is obtained here from the injector, so it is available only after onCreate;
        // the update task below uses it.
        billingProvider = getInjector().getInstance(BillingProvider.class);

        setProgressDialogMsg(getString(R.string.bill_pay_dialog_updating_payment_method));
    }

    @Override
    protected Fragment onCreatePane() {
        final NiscEAcct niscEAcct = getIntent().getParcelableExtra("coop.nisc.android.core.NiscEAcct");
        // The type arrives as an enum ordinal, and a missing extra defaults to index 0, the first
        // CardAcctType constant.
        final CardAcctType cardAcctType = CardAcctType.values()[getIntent().getIntExtra("coop.nisc.android.core.CardAcctType", 0)];
        // Updating is allowed unless the caller passes false.
        boolean allowUpdate = getIntent().getBooleanExtra("allowUpdatingPaymentMethod", true);
        String editStoredMethod = getIntent().getStringExtra("editStoredPaymentMethod");
        boolean fromAutoPay = getIntent().getBooleanExtra("fromAutoPay", false);
        AutoPaySettings autoPaySettings = getIntent().getParcelableExtra("autoPaySettings");

        return UpdateCheckingSavingsFragment.newInstance(niscEAcct, cardAcctType, allowUpdate, editStoredMethod, fromAutoPay, autoPaySettings);
    }

    @Override
    public void continueButtonClicked(NiscEAcct newNiscEAcct) {
        // onActivityResult does not check request code 107; it acts on any OK result.
        startActivityForResult(new Intent(this, ConfirmCheckingSavingsActivity.class)
                .putExtra("coop.nisc.android.core.NiscEAcct", newNiscEAcct)
                .putExtra("coop.nisc.android.core.showDisclaimer", true)
                .putExtra("coop.nisc.android.core.showMarketingBanner", getIntent().getBooleanExtra("coop.nisc.android.core.showMarketingBanner", false)),
                107);
    }

    @Override
    public void onBackPressed() {
        // Result 704 is set before the default back handling finishes the activity, which keeps it
        // separate from the update codes 703 and 705.
        setResult(704);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only an OK result starts the update, and the confirmed account is read from the returned
        // data under the NiscEAcct key.
        if (resultCode == Activity.RESULT_OK) {
            final NiscEAcct paymentMethod = data.getParcelableExtra("coop.nisc.android.core.NiscEAcct");
            NiscAsyncTask<Void, Void, Boolean> task = new NiscAsyncTask<Void, Void, Boolean>(this, true) {
                @Override
                protected void doBeforeOnUiThread(Context context) {
                    showLoading();
                }

                @Override
                protected Boolean doCheckedInBackgroundThread(Context context, Void... params) throws Exception {
                    // updatePaymentMethod runs off the main thread. Its boolean becomes
                    // updateSuccessful below, and a thrown exception goes to handleError instead.
                    return billingProvider.updatePaymentMethod(paymentMethod);
                }

                @Override
                protected void handleError(Context context, Exception error) {
                    removeLoading();

                    // maybeHandleException gets the first chance at the error. Only if it declines
                    // is the generic update error shown, and the activity stays open.
                    if (!maybeHandleException(error)) {
                        showMessageDialog(getString(R.string.generic_dialog_title_error),
                                          getString(R.string.bill_pay_dialog_update_payment_method_error),
                                          true,
                                          ERROR_DIALOG_TAG);
                    }
                }

                @Override
                protected void doAfterOnUiThread(Context context, Boolean updateSuccessful) {
                    // Both outcomes return the attempted account and finish; only the code
                    // differs, 703 for true and 705 for false.
                    if (updateSuccessful) {
                        setResult(703, new Intent().putExtra("coop.nisc.android.core.NiscEAcct", paymentMethod));
                        finish();
                    } else {
                        setResult(705, new Intent().putExtra("coop.nisc.android.core.NiscEAcct", paymentMethod));
                        finish();
                    }
                }
            };

            task.execute((Void) null);
        }
    }

    @Override
    public void deletePaymentMethod(ArrayList<NiscEAcct> paymentMethods) {
        this.paymentMethods = paymentMethods;
        // The message comes from a plurals resource keyed by the selection count, so deleting 1
        // account and deleting 3 accounts can read differently.
        ConfirmationDialogFragment dialog = ConfirmationDialogFragment.newInstance(getString(R.string.generic_dialog_title_confirm),
                getResources().getQuantityString(
                        R.plurals.bill_pay_dialog_msg_delete_multiple_payment_methods, paymentMethods.size()),
                false);
        dialog.show(getSupportFragmentManager().beginTransaction(), CONFIRM_DIALOG_TAG);
    }

    @Override
    public void confirmDialogYesClicked(String fragment) {
        // The progress message is switched to the deleting text before the injected
        // RemovePaymentMethodTask runs on the stored accounts, passed as an array.
        setProgressDialogMsg(getString(R.string.bill_pay_dialog_deleting_payment_method));
        RemovePaymentMethodTask removePaymentMethodTask = inject(RemovePaymentMethodTask.class);
        removePaymentMethodTask.execute(paymentMethods.toArray(new NiscEAcct[paymentMethods.size()]));
    }

    @Override
    public void confirmDialogNoClicked(String fragment) {

    }

    @Override
    public void confirmDialogCanceled(String fragment) {

    }
}
