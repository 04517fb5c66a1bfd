/*
 * Shows the payment confirmation screen for a list of transaction ids. Callers use Builder, whose
 * launch packs the ids as a long array and the scheduled flag as a boolean into the Intent extras.
 * The two private getters read those extras back, and onCreatePane hands them to the fragment's
 * own builder. onCreate also writes true under the refresh-home preference key each time the
 * activity is created, including on recreation.
 */
package coop.nisc.android.core.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.PaymentConfirmationFragment

class PaymentConfirmationActivity : BaseSinglePaneActivity() {

    /**
     * Collects launch arguments; the scheduled flag stays false unless setForScheduledPayments is
     * called before launch.
     */
    class Builder(private val transactionIds: List<Long>) {
        private var isForScheduledPayments: Boolean = false

        fun setForScheduledPayments(isForScheduledPayments: Boolean): Builder {
            this.isForScheduledPayments = isForScheduledPayments
            return this
        }

        fun launch(context: Context) {
            PaymentConfirmationActivity.launch(context, transactionIds, isForScheduledPayments)
        }
    }

    /**
     * The return inside let exits the getter with the stored ids, so an empty list is returned
     * only when extras or the array are missing.
     */
    private val transactionIds: List<Long>
        get() {
            intent.extras?.apply {
                getLongArray(TRANSACTION_IDS_KEY)?.let { transactionIdsArray ->
                    return transactionIdsArray.toList()
                }
            }

            return listOf()
        }

    private val isForScheduledPayments: Boolean
        get() {
            // Falls back to false both when there are no extras and when the key is absent.
            intent.extras?.apply {
                return getBoolean(IS_FOR_SCHEDULED_PAYMENTS_KEY, false)
            } ?: return false
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle(R.string.bill_pay_title_payment_confirmation)

        // Editor.apply writes asynchronously, so the value is not guaranteed on disk when onCreate
        // returns.
        preferenceManager.providerPreferences.edit()
            .putBoolean(getString(R.string.pref_key_should_refresh_home), true)
            .apply()
    }

    override fun onCreatePane(): Fragment {
        return PaymentConfirmationFragment.Builder(transactionIds)
            .setForScheduledPayments(isForScheduledPayments)
            .build()
    }

    companion object {
        private const val TRANSACTION_IDS_KEY = "coop.nisc.android.core.transactionIds"
        private const val IS_FOR_SCHEDULED_PAYMENTS_KEY =
            "coop.nisc.android.core.isForScheduledPayments"
        /**
         * Private, so Builder.launch is the only way in from outside this class.
         */
        private fun launch(
            context: Context,
            transactionIds: List<Long>,
            isForScheduledPayments: Boolean
        ) {
            val intent = Intent(context, PaymentConfirmationActivity::class.java).apply {
                // Intent extras carry primitive arrays, so the list becomes a LongArray here and
                // is turned back into a list by the getter; listOf(5L, 7L) arrives as listOf(5L,
                // 7L).
                putExtra(TRANSACTION_IDS_KEY, transactionIds.toLongArray())
                putExtra(IS_FOR_SCHEDULED_PAYMENTS_KEY, isForScheduledPayments)
            }

            context.startActivity(intent)
        }
    }
}
