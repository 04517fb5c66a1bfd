/*
 * Supplies RegisteredAccountsFragment as the single pane under the registered accounts title, with
 * no callbacks handled by this activity.
 */
package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.RegisteredAccountsFragment

/** The accounts registered to the member ([RegisteredAccountsFragment]), opened from Settings. */
class RegisteredAccountsActivity : BaseSinglePaneActivity(R.string.registered_accounts_title) {

    override fun onCreatePane(): Fragment = RegisteredAccountsFragment()
}
