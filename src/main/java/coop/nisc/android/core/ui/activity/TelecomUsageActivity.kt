/*
 * Shows the same usage account list as My Usage, built with the telecom flag on, as its single
 * pane under the usage title.
 */
package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.UsageAccountListFragment

/** Usage of the member's telecom accounts: the member picks a service location and sees its usage summary. */
class TelecomUsageActivity : BaseSinglePaneActivity(R.string.usage_title) {

    override fun onCreatePane(): Fragment = UsageAccountListFragment.newInstance(telecom = true)
}
