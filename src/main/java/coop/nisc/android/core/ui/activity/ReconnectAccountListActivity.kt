/*
 * Supplies the single pane, an account list fragment created with false, under the reconnect
 * accounts title.
 */
package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.AccountListFragment

/** The accounts with a disconnected service (extra …AccountServiceMap); opened view-only from the review. */
class ReconnectAccountListActivity : BaseSinglePaneActivity(R.string.reconnect_accounts_title) {

    override fun onCreatePane(): Fragment = AccountListFragment.newInstance(false)
}
