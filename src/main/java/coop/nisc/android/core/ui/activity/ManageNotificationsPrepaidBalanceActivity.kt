/*
 * Puts a new ManageNotificationsPrepaidBalanceFragment into the single pane, under the
 * prepaid-balance title. The fragment gets no arguments here.
 */
package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.ManageNotificationsPrepaidBalanceFragment

/** The balance alerts of the member's prepaid accounts ([ManageNotificationsPrepaidBalanceFragment]). */
class ManageNotificationsPrepaidBalanceActivity : BaseSinglePaneActivity(R.string.manage_notifications_prepaid_balance) {

    override fun onCreatePane(): Fragment = ManageNotificationsPrepaidBalanceFragment()
}
