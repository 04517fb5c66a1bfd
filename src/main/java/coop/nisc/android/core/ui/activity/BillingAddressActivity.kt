/*
 * Hosts the billing address fragment as the single pane; the form's logic lives in the fragment.
 */
package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.BillingAddressFragment

/** The billing address form ([BillingAddressFragment]), opened from Settings and by BILLING_ADDRESS links. */
class BillingAddressActivity : BaseSinglePaneActivity(R.string.billing_address_title) {

    override fun onCreatePane(): Fragment = BillingAddressFragment()
}
