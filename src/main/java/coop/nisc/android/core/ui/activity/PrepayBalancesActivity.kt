package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.ComingSoonFragment

/** Not offered yet: its title over a note that it is not available. */
class PrepayBalancesActivity : BaseSinglePaneActivity(R.string.prepay_balances_title) {

    override fun onCreatePane(): Fragment = ComingSoonFragment()
}
