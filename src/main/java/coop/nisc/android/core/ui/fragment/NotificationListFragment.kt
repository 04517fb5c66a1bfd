/*
 * Shows the notifications kept by NotificationViewModel: each emission of liveNotifications
 * rebuilds the adapter and sends the reload-count broadcast. A click opens the message and, for
 * unread ones, asks the view model to mark it read. A failed status change reaches liveStatusError
 * and shows an error without touching the list. The view references are nullable and are dropped
 * in onDestroyView, so they exist only while a view does.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.R
import coop.nisc.android.core.intent.IntentAction
import coop.nisc.android.core.notification.NiscNotification
import coop.nisc.android.core.notification.NotificationStatus
import coop.nisc.android.core.ui.adapter.NotificationAdapter
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.NotificationViewModel

/**
 * The member's messages, unread first. Opening one shows it and marks it read; the screens'
 * notification count is told to reload whenever the stored messages change.
 */
class NotificationListFragment : BaseFragment() {

    /**
     * Scoped to this fragment, so the loaded list survives configuration changes.
     */
    private val notificationViewModel: NotificationViewModel by viewModels()

    /**
     * Nullable so onDestroyView can drop them; every use goes through ?. and does nothing once the
     * view is gone.
     */
    private var list: RecyclerView? = null
    private var empty: TextView? = null

    override fun getPageName(): String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_notification_list, container, false).also {
            list = it.findViewById(R.id.notification_list)
            empty = it.findViewById(R.id.notification_empty)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        notificationViewModel.liveNotifications.observe(viewLifecycleOwner, LoadableResourceObserver(
            { notifications ->
                removeLoadingView()
                // A null result is shown as an empty list, which makes the empty-state text
                // visible.
                showNotifications(notifications.orEmpty())
                // Sent after every successful emission, so a mark-read that reloads the list also
                // refreshes the count shown elsewhere.
                reloadNotificationCount()
            },
            {
                removeLoadingView()
                showGenericErrorDialog(null)
            },
            { showLoadingView() }
        ))
        // Any value shows the status error; the list already shown is left as it was.
        notificationViewModel.liveStatusError.observe(viewLifecycleOwner) {
            showMessageView(getString(R.string.generic_dialog_title_error), getString(R.string.notifications_msg_status_error), false)
        }
        // Only the first creation fetches; a recreated view gets the ViewModel's last value from
        // observe.
        if (savedInstanceState == null) {
            notificationViewModel.getNotifications()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        list = null
        empty = null
    }

    private fun showNotifications(notifications: List<NiscNotification>) {
        // A fresh adapter per emission, since the whole list is replaced rather than diffed.
        list?.adapter = NotificationAdapter(notifications, ::onNotificationClick)
        empty?.visibility = if (notifications.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun onNotificationClick(notification: NiscNotification) {
        showMessageView(notification.title, notification.message, false)
        // Read messages are only shown, so opening them again sends no status change.
        if (notification.status == NotificationStatus.UNREAD) {
            notificationViewModel.markRead(notification)
        }
    }

    private fun reloadNotificationCount() {
        context?.let {
            // setPackage keeps the broadcast inside this app, so only its own receivers get the
            // reload request.
            it.sendBroadcast(Intent(IntentAction.ACTION_RELOAD_NOTIFICATIONS).setPackage(it.packageName))
        }
    }
}
