package coop.nisc.android.core.pojo.messenger.notification

import coop.nisc.android.core.pojo.messenger.contact.RegisteredContact

/** The member's notification settings: categories, their definitions, subscriptions and contacts. */
data class MobileManageNotificationsData(
    val eventCategoriesById: Map<String, NormalNotification> = emptyMap(),
    val categoryIdToNotificationDefinition: Map<String, List<NormalNotification>> = emptyMap(),
    val eventCategorySubscriptions: List<EventCategorySubscription> = emptyList(),
    val advancedSubscriptions: List<SmarthubAdvancedSubscription> = emptyList(),
    val complexSubscriptions: List<EventSubscription> = emptyList(),
    val registeredContacts: List<RegisteredContact> = emptyList(),
) {
    /** The member's subscription of [eventType] (e.g. PAYMENT_REMINDER) for account [acctNbr], if any. */
    fun complexSubscription(eventType: String, acctNbr: Long): EventSubscription? =
        complexSubscriptions.firstOrNull { it.eventType == eventType && it.acctNbr == acctNbr }
}
