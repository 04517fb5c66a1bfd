package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.ComingSoonFragment

/** The notification settings, opened from Settings. Not offered yet: its title over a note that it is not available. */
class ManageNotificationsActivity : BaseSinglePaneActivity(R.string.manage_notifications_title) {

    override fun onCreatePane(): Fragment = ComingSoonFragment()
}
