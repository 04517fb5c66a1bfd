/*
 * Puts a new ManagePaymentMethodsFragment into the single pane, under the stored-payment title. No
 * arguments are passed to it.
 */
package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.ManagePaymentMethodsFragment

/** The member's stored cards and bank accounts: list, add, update and delete them. */
class ManagePaymentMethodsActivity : BaseSinglePaneActivity(R.string.stored_payment_title) {

    override fun onCreatePane(): Fragment = ManagePaymentMethodsFragment()
}
