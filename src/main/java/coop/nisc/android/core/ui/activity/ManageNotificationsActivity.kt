/*
 * Keeps the notification categories as the single pane and shows the loading state of the
 * activity-scoped MessengerSubscriptionViewModel. It observes the data from onCreate and requests
 * it from onResume, so the observer is always in place before the first request.
 */
package coop.nisc.android.core.ui.activity

import android.os.Bundle
import androidx.activity.viewModels
import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.ManageNotificationsAdvancedFragment
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.MessengerSubscriptionViewModel

/**
 * The notification settings: the utility's notification categories
 * ([ManageNotificationsAdvancedFragment]); a category opens [DisplayAdvancedSettingsActivity]. The
 * member's settings are loaded again each time the screen shows.
 */
class ManageNotificationsActivity : BaseSinglePaneActivity(R.string.manage_notifications_title) {

    private val messengerDataViewModel: MessengerSubscriptionViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bound to this activity's lifecycle. Loading shows the spinner and success removes it. A
        // failure removes the spinner and shows the generic error dialog with no message.
        messengerDataViewModel.liveMessengerData.observe(this, LoadableResourceObserver(
            { removeLoading() },
            {
                removeLoading()
                showGenericErrorDialog(null)
            },
            { showLoading() }
        ))
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, so changes made in a category screen are fetched
        // again.
        messengerDataViewModel.getMessengerData()
    }

    override fun onCreatePane(): Fragment = ManageNotificationsAdvancedFragment()
}
