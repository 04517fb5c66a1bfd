/*
 * Puts a new NotificationListFragment into the single pane, under the notifications title. The
 * fragment is built with no arguments.
 */
package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.NotificationListFragment

/** The member's messages, opened from the toolbar's notifications item. */
class NotificationActivity : BaseSinglePaneActivity(R.string.notifications_title) {

    override fun onCreatePane(): Fragment = NotificationListFragment()
}
