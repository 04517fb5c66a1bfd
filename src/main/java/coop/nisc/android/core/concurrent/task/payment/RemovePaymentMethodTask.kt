/*
 * Takes the screen now held by ContextPauseHandler and runs an anonymous NiscAsyncTask bound to
 * it. The task shows a progress dialog on the UI thread, deletes each method through
 * BillingProvider on a background thread, then takes one of two ends. doAfterOnUiThread handles a
 * true or false result, and handleError handles a thrown exception. Both ends first remove the
 * progress dialog under PROGRESS_TAG, and both failure paths show the same deletion error under
 * ERROR_TAG.
 */
package coop.nisc.android.core.concurrent.task.payment

import android.content.Context
import android.content.Intent
import coop.nisc.android.core.R
import coop.nisc.android.core.concurrent.ContextPauseHandler
import coop.nisc.android.core.concurrent.NiscAsyncTask
import coop.nisc.android.core.pojo.payment.NiscEAcct
import coop.nisc.android.core.server.provider.BillingProvider
import coop.nisc.android.core.ui.activity.BaseActivity
import javax.inject.Inject

/**
 * Deletes stored payment methods for the screen in front (the one that asked): while it runs the
 * screen shows its progress; when all are deleted the screen finishes with result 702 and the
 * methods in "coop.nisc.android.core.NiscEAcct"; a failure shows the deletion error.
 */
class RemovePaymentMethodTask @Inject constructor(
    private val billingProvider: BillingProvider,
    private val contextPauseHandler: ContextPauseHandler,
) {

    fun execute(vararg paymentMethods: NiscEAcct) {
        // When the held context is missing or is not a BaseActivity, the method returns here and
        // nothing is deleted.
        val activity = contextPauseHandler.context as? BaseActivity ?: return
        object : NiscAsyncTask<NiscEAcct, Void, Boolean>(activity, true) {

            override fun doBeforeOnUiThread(context: Context) {
                activity.showProgressDialog(null, activity.progressDialogMessage, false, PROGRESS_TAG)
            }

            /**
             * all() stops at the first deletion that returns false, so the methods after it are
             * not tried. Null entries are skipped. Empty input gives true, which takes the success
             * path with nothing deleted.
             */
            override fun doCheckedInBackgroundThread(context: Context, vararg params: NiscEAcct?): Boolean =
                params.filterNotNull().all { billingProvider.deletePaymentMethod(it) }

            /**
             * An exception thrown by a deletion lands here instead of in doAfterOnUiThread. The
             * progress dialog is removed first, and the activity gets the first chance to handle
             * the exception. Only when maybeHandleException returns false is the generic deletion
             * error shown.
             */
            override fun handleError(context: Context, e: Exception) {
                activity.removeProgress(PROGRESS_TAG)
                if (!activity.maybeHandleException(e)) {
                    activity.showMessageDialog(activity.getString(R.string.generic_dialog_title_error),
                        activity.getString(R.string.bill_pay_dialog_delete_payment_method_error), false, ERROR_TAG)
                }
            }

            override fun doAfterOnUiThread(context: Context, result: Boolean) {
                activity.removeProgress(PROGRESS_TAG)
                if (result) {
                    // The extra holds every method passed to execute, in order, copied from the
                    // vararg array into an ArrayList.
                    activity.setResult(702, Intent().putParcelableArrayListExtra("coop.nisc.android.core.NiscEAcct", ArrayList(paymentMethods.toList())))
                    activity.finish()
                } else {
                    activity.showMessageDialog(activity.getString(R.string.generic_dialog_title_error),
                        activity.getString(R.string.bill_pay_dialog_delete_payment_method_error), false, ERROR_TAG)
                }
            }
        }.execute(*paymentMethods)
    }

    /**
     * Each tag must be the same for the show and remove calls, or the dialog shown under it would
     * stay up.
     */
    private companion object {
        const val PROGRESS_TAG = "removePaymentMethodProgress"
        const val ERROR_TAG = "removePaymentMethodError"
    }
}
