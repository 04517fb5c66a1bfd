/*
 * Shows the payment-extension account list as its single pane under its title; no pick callbacks
 * live here, so what a pick does is up to the fragment.
 */
package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.PaymentExtensionAccountListFragment

/** The member's accounts, to ask for a payment extension on one. */
class SelectAccountForPaymentExtensionActivity : BaseSinglePaneActivity(R.string.payment_extensions_title) {

    override fun onCreatePane(): Fragment = PaymentExtensionAccountListFragment()
}
