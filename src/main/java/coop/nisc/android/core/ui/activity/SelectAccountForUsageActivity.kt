/*
 * Shows the usage account list built with the telecom flag off as its single pane; the telecom
 * usage screen reuses the same fragment with the flag on.
 */
package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.UsageAccountListFragment

/** My Usage: the member picks an account's service location and sees its usage summary. */
class SelectAccountForUsageActivity : BaseSinglePaneActivity(R.string.usage_title) {

    override fun onCreatePane(): Fragment = UsageAccountListFragment.newInstance(telecom = false)
}
