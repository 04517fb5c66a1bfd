/*
 * Loads and saves the member's notification settings, keyed by the email stored in provider
 * preferences, with the server work on Dispatchers.IO. getMessengerData fills liveMessengerData,
 * which contactFor later reads for the primary contact. Category, payment reminder, prepaid and
 * delete calls all go through saveSubscriptions, which reports on liveSaveSubscriptions and
 * reloads the settings after a success. Advanced and complex subscription saves report on their
 * own streams and reload nothing.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.dependencyinjection.provider.Injector
import coop.nisc.android.core.pojo.messenger.MessengerTransportType
import coop.nisc.android.core.pojo.messenger.notification.EventCategorySubscription
import coop.nisc.android.core.pojo.messenger.notification.EventSubscription
import coop.nisc.android.core.pojo.messenger.notification.MobileManageNotificationsData
import coop.nisc.android.core.pojo.messenger.notification.PaymentReminderSaveRequest
import coop.nisc.android.core.pojo.messenger.notification.PrepaidBalanceCutOffSaveRequest
import coop.nisc.android.core.pojo.messenger.notification.SmarthubAdvancedSubscription
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.provider.MessengerSubscriptionProvider
import coop.nisc.android.core.server.provider.NotificationProvider

import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The member's notification settings (categories, definitions, subscriptions, contacts) and their saving. */
class MessengerSubscriptionViewModel(
    private val injector: Injector = SmartHubToothpick.injector,
    private val messengerSubscriptionProvider: MessengerSubscriptionProvider =
        injector.getInstance(MessengerSubscriptionProvider::class.java),
    private val notificationProvider: NotificationProvider = injector.getInstance(NotificationProvider::class.java),
    private val preferenceManager: PreferenceManager = injector.getInstance(PreferenceManager::class.java)
) : ViewModel() {

    /**
     * contactFor finds no primary contact here while this is loading, has failed or was never
     * loaded, since result is then null.
     */
    val liveMessengerData = MutableLiveData<LoadableResource<MobileManageNotificationsData>>()

    val liveSaveAdvancedSubscriptions = SingleLiveEvent<LoadableResource<List<SmarthubAdvancedSubscription>>>()

    /**
     * Read at each use, so a changed stored email applies to the next call; a missing one becomes
     * an empty string.
     */
    private val email: String
        get() = preferenceManager.providerPreferences.getString("email", "").orEmpty()

    /**
     * Returns the Job from load, so callers can wait for or cancel the read.
     */
    fun getMessengerData(): Job =
        load(liveMessengerData, Dispatchers.IO) { messengerSubscriptionProvider.getMessengerSubscriptions(email) }

    /** Saves [subscriptions] as the member's whole set of advanced subscriptions. */
    fun saveAdvancedSubscriptions(subscriptions: Set<SmarthubAdvancedSubscription>): Job =
        load(liveSaveAdvancedSubscriptions, Dispatchers.IO) { notificationProvider.saveAdvancedSubscriptionsForUser(email, subscriptions) }

    /** The end of a category, payment reminder or prepaid save (or a delete); on success the settings load again. */
    val liveSaveSubscriptions = SingleLiveEvent<LoadableResource<Any?>>()

    /** Saves [subscriptions] as the member's whole set of category subscriptions. */
    fun saveEventCategorySubscriptions(subscriptions: Set<EventCategorySubscription>): Job =
        saveSubscriptions { notificationProvider.saveEventCategorySubscriptionsForUser(email, subscriptions) }

    fun savePaymentReminder(request: PaymentReminderSaveRequest): Job =
        saveSubscriptions { notificationProvider.savePaymentReminderSubscription(email, request) }

    fun savePrepaidAlert(request: PrepaidBalanceCutOffSaveRequest): Job =
        saveSubscriptions { notificationProvider.savePrepaidSubscription(email, request) }

    /**
     * Deletes take the same path as saves, so they also reload the settings on success.
     */
    fun deleteSubscription(subscription: EventSubscription): Job =
        saveSubscriptions { notificationProvider.deleteSubscription(subscription) }

    /** Where a payment reminder or prepaid alert goes: [existing]'s contact, else the member's primary contact. */
    fun contactFor(existing: EventSubscription?): Pair<MessengerTransportType, String>? {
        // An existing subscription wins even when its fields are null; the result is then null
        // rather than the primary contact.
        val (type, destination) = existing?.let { it.transportType to it.destination }
            ?: liveMessengerData.value?.result?.registeredContacts?.firstOrNull { it.primary && it.validated }
                ?.let { it.transportType to it.destination }
            ?: return null
        // A primary contact missing either its type or its destination also gives null.
        return if (type != null && destination != null) type to destination else null
    }

    /**
     * viewModelScope runs on the main thread, so value can be set directly here; only call runs on
     * Dispatchers.IO.
     */
    private fun saveSubscriptions(call: () -> Any?): Job = viewModelScope.launch {
        liveSaveSubscriptions.value = LoadableResource.loading()
        try {
            // The success is set before the reload starts; getMessengerData launches its own job,
            // so this one does not wait for the new settings.
            liveSaveSubscriptions.value = LoadableResource.success(withContext(Dispatchers.IO) { call() })
            getMessengerData()
        } catch (e: Exception) {
            // Cancellation is rethrown so the job ends as cancelled instead of showing an error.
            if (e is CancellationException) throw e
            liveSaveSubscriptions.value = LoadableResource.error(e)
        }
    }

    /** The member's usage and budget alerts after [changeComplexSubscription] (each answer holds them all). */
    val liveComplexSubscriptions = SingleLiveEvent<LoadableResource<List<EventSubscription>>>()

    /** Saves or removes one usage or budget alert through [change], given the member's email. */
    fun changeComplexSubscription(change: NotificationProvider.(email: String) -> List<EventSubscription>?) =
        load(liveComplexSubscriptions, Dispatchers.IO) { notificationProvider.change(email) }
}
