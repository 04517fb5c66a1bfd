/*
 * Shows the prepaid balances of the passed accounts and sends a chosen credit to the payment
 * details screen. The returned result is the only way back: a completed payment marks this
 * activity's result OK and sets its pane up again.
 */
package coop.nisc.android.core.ui.activity

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.ui.fragment.PrepayFragment
import coop.nisc.android.core.util.UtilPayment

import java.math.BigDecimal

/**
 * The prepaid balances of the accounts Home hands on (extra …AccountServiceMap): a credit chosen
 * there is paid through the make-a-payment flow, with the credit for each account; once paid, the
 * balances are read again.
 */
class PrepayBalancesActivity : BaseSinglePaneActivity(R.string.prepay_balances_title),
    PrepayFragment.OnPayButtonClickedListener {

    /**
     * Without the extra, the fragment gets an empty map.
     */
    override fun onCreatePane(): Fragment =
        PrepayFragment.newInstance(intent.getParcelableExtra(ACCOUNT_SERVICE_MAP) ?: AccountServiceMap())

    override fun payButtonClicked(data: Map<Account, BigDecimal>) {
        // The accounts with a credit form the map passed on, and UtilPayment bundles each
        // account's amount for the payment screen.
        startActivityForResult(Intent(this, PaymentDetailsActivity::class.java)
            .putExtra(ACCOUNT_SERVICE_MAP, AccountServiceMap(ArrayList(data.keys)))
            .putExtra("coop.nisc.android.core.Payments", UtilPayment.bundlePayments(data)), PAY_REQUEST)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        // Only a completed payment counts. setResult tells this screen's caller that one was made,
        // and setupFragment is run again.
        if (requestCode == PAY_REQUEST && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            setupFragment()
        }
    }

    private companion object {
        const val ACCOUNT_SERVICE_MAP = "coop.nisc.android.core.AccountServiceMap"
        /**
         * Request code that ties the payment screen's result to the check in onActivityResult.
         */
        const val PAY_REQUEST = 140
    }
}
