/*
 * Shows the member's messages from the local NotificationRepository, refreshing it from
 * NotificationProvider first, and marks them read. Both calls do their work on Dispatchers.IO and
 * put the stored list on liveNotifications. A failed read-state change goes to liveStatusError
 * instead, leaving the list as it was.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import coop.nisc.android.core.database.repository.NotificationRepository
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.dependencyinjection.provider.Injector
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.notification.NiscNotification
import coop.nisc.android.core.notification.NotificationStatus
import coop.nisc.android.core.server.provider.NotificationProvider
import coop.nisc.android.core.server.response.DataProviderException

import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The member's messages as stored, refreshed from the server, and their read state. */
class NotificationViewModel(
    private val injector: Injector = SmartHubToothpick.injector,
    private val notificationProvider: NotificationProvider = injector.getInstance(NotificationProvider::class.java),
    private val notificationRepository: NotificationRepository = injector.getInstance(NotificationRepository::class.java)
) : ViewModel() {

    val liveNotifications = MutableLiveData<LoadableResource<List<NiscNotification>>>()

    /** A failed read-state change; the list keeps what it showed. */
    val liveStatusError = SingleLiveEvent<Throwable>()

    /**
     * Stores the messages changed since the newest one stored, then shows every stored one. A
     * failed fetch is logged and the stored messages still show.
     */
    fun getNotifications(): Job = viewModelScope.launch {
        liveNotifications.value = LoadableResource.loading()
        try {
            liveNotifications.value = LoadableResource.success(withContext(Dispatchers.IO) {
                try {
                    // Only a DataProviderException is caught here; any other failure reaches the
                    // outer catch and the list becomes an error.
                    notificationRepository.add(notificationProvider.notifications)
                } catch (e: DataProviderException) {
                    Logger.w(NotificationViewModel::class.java, "Unable to fetch notifications", e)
                }
                // Reads everything stored, so fetched and older messages show together.
                notificationRepository.getNotifications()
            })
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            liveNotifications.value = LoadableResource.error(e)
        }
    }

    /** Marks [notification] read at the server and then in the store, and shows the list again. */
    fun markRead(notification: NiscNotification): Job = viewModelScope.launch {
        // No loading state is set, so the current list stays shown while the change is sent.
        try {
            liveNotifications.value = LoadableResource.success(withContext(Dispatchers.IO) {
                // The server is updated first; if it throws, the stored status is left unchanged.
                notificationProvider.updateStatus(notification.id, NotificationStatus.READ)
                notificationRepository.setStatus(notification.id, NotificationStatus.READ)
                notificationRepository.getNotifications()
            })
        } catch (e: Exception) {
            // Cancellation is rethrown so it ends the job rather than reaching liveStatusError.
            if (e is CancellationException) throw e
            liveStatusError.value = e
        }
    }
}
