/*
 * Hosts the credit/debit update form, built from the launching intent's extras, and drives two
 * flows from its callbacks. Continue opens the confirmation screen; a confirmed method comes back
 * in the result and is sent to the billing provider on a background task, which then finishes this
 * screen with a result. Delete keeps the chosen methods in a field, asks for confirmation, and
 * only on "yes" hands them to the removal task. The progress message is shared, so each flow sets
 * its own before work starts.
 */
package coop.nisc.android.core.ui.activity;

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
import coop.nisc.android.core.ui.fragment.UpdateCreditDebitFragment;

import java.util.ArrayList;

/**
 * Lets the user update or delete a stored credit/debit payment method.
 * <p/>
 * "Continue" starts {@link coop.nisc.android.core.ui.activity.ConfirmCreditDebitActivity}; once it is confirmed,
 * the payment method is updated and this activity finishes with one of the following result codes:
 * <ul>
 *     <li>703 when the payment method was updated
 *     <li>705 when the update failed
 * </ul>
 * Both result codes carry the payment method in the "coop.nisc.android.core.NiscEAcct" extra.
 * <p/>
 * Result code 704 is set when the back button is pressed.
 */
public class UpdateCreditDebitActivity extends BaseSinglePaneActivity
        implements UpdateCreditDebitFragment.ContinueButtonListener, UpdateCreditDebitFragment.DeletePaymentMethodListener, ConfirmationDialogFragment.ConfirmationDialogListener {

    /**
     * Tag of the delete confirmation dialog that deletePaymentMethod shows.
     */
    static final String CONFIRM_DIALOG_TAG = "confirmDialog";
    private static final String ERROR_DIALOG_TAG = "errorDialog";

    private BillingProvider billingProvider;
    /**
     * Holds the list passed to deletePaymentMethod until confirmDialogYesClicked hands it to the
     * removal task.
     */
    ArrayList<NiscEAcct> paymentMethods;


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.bill_pay_title_update_credit_debit);

        // Must be set here because the update task in onActivityResult calls it from a background
        // thread.
        billingProvider = getInjector().getInstance(BillingProvider.class);

        // Default message while an update runs; confirmDialogYesClicked replaces it with the
        // deleting message.
        setProgressDialogMsg(getString(R.string.bill_pay_dialog_updating_payment_method));
    }


    @Override protected Fragment onCreatePane() {
        // The card type is read as an index into CardAcctType.values(), so a missing extra selects
        // the first constant and an index past the last one throws. Updating defaults to allowed
        // and fromAutoPay to false when their extras are absent.
        return UpdateCreditDebitFragment.newInstance(
                (NiscEAcct) getIntent().getParcelableExtra("coop.nisc.android.core.NiscEAcct"),
                CardAcctType.values()[getIntent().getIntExtra("coop.nisc.android.core.CardAcctType", 0)],
                getIntent().getBooleanExtra("allowUpdatingPaymentMethod", true),
                getIntent().getStringExtra("editStoredPaymentMethod"),
                getIntent().getBooleanExtra("fromAutoPay", false),
                (AutoPaySettings) getIntent().getParcelableExtra("autoPaySettings"));
    }


    /**
     * Request code 107 is not checked in onActivityResult, which acts on any RESULT_OK. The
     * marketing banner flag is passed through from this screen's own intent.
     */
    @Override public void continueButtonClicked(NiscEAcct paymentMethod) {
        startActivityForResult(
                new Intent(this, ConfirmCreditDebitActivity.class)
                        .putExtra("coop.nisc.android.core.NiscEAcct", paymentMethod)
                        .putExtra("coop.nisc.android.core.showMarketingBanner", getIntent().getBooleanExtra("coop.nisc.android.core.showMarketingBanner", false)),
                107);
    }


    @Override public void onBackPressed() {
        // Set before super so this code is the result once the back press finishes the activity.
        setResult(704);
        super.onBackPressed();
    }


    @Override protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

        // Any other result, such as the user backing out of confirmation, leaves this screen open
        // with nothing sent.
        if (resultCode == RESULT_OK) {
            // The update uses the method returned by the confirmation screen, not the one passed
            // to it.
            final NiscEAcct paymentMethod = data.getParcelableExtra("coop.nisc.android.core.NiscEAcct");

            new NiscAsyncTask<Void, Void, Boolean>(this, true) {

                @Override protected void doBeforeOnUiThread(Context context) {
                    showLoading();
                }


                // Any exception thrown here goes to handleError, not to doAfterOnUiThread.
                @Override protected Boolean doCheckedInBackgroundThread(Context context, Void... nothing) throws Exception {
                    return billingProvider.updatePaymentMethod(paymentMethod);
                }


                @Override protected void handleError(Context context, Exception e) {
                    removeLoading();

                    // maybeHandleException gets the first chance at the error; the generic dialog
                    // shows only when it returns false. No result is set, so the screen stays open
                    // for another try.
                    if (!maybeHandleException(e)) {
                        showMessageDialog(
                                getString(R.string.generic_dialog_title_error), getString(R.string.bill_pay_dialog_update_payment_method_error), true,
                                ERROR_DIALOG_TAG);
                    }
                }


                @Override protected void doAfterOnUiThread(Context context, Boolean addSuccessful) {

                    // Example: true finishes with 703, false with 705; both return the same method
                    // so the caller can show which one was affected.
                    if (addSuccessful) {
                        setResult(703, new Intent().putExtra("coop.nisc.android.core.NiscEAcct", paymentMethod));
                        finish();
                    } else {
                        setResult(705, new Intent().putExtra("coop.nisc.android.core.NiscEAcct", paymentMethod));
                        finish();
                    }
                }

            }.execute(new Void[]{null});
        }
    }


    @Override public void deletePaymentMethod(ArrayList<NiscEAcct> paymentMethods) {
        this.paymentMethods = paymentMethods;

        // The plural resource picks its wording from the count, so deleting one method and
        // deleting three can read differently.
        ConfirmationDialogFragment
                .newInstance(getString(R.string.generic_dialog_title_confirm), getResources().getQuantityString(R.plurals.bill_pay_dialog_msg_delete_multiple_payment_methods, paymentMethods.size()), false)
                .show(getSupportFragmentManager().beginTransaction(), CONFIRM_DIALOG_TAG);
    }


    /**
     * The dialog tag in which is ignored because this screen shows only one confirmation dialog.
     * The stored list is copied into an array for the task's varargs.
     */
    @Override public void confirmDialogYesClicked(String which) {
        setProgressDialogMsg(getString(R.string.bill_pay_dialog_deleting_payment_method));
        inject(RemovePaymentMethodTask.class).execute(paymentMethods.toArray(new NiscEAcct[paymentMethods.size()]));
    }


    /**
     * Declining only closes the dialog; nothing is removed.
     */
    @Override public void confirmDialogNoClicked(String which) {

    }


    /**
     * A cancelled dialog is treated like "no".
     */
    @Override public void confirmDialogCanceled(String which) {

    }
}
