/*
 * Declares the blocking server calls behind the member's notifications: reading notifications and
 * alerts, setting one notification's NotificationStatus by id, and saving or deleting event
 * subscriptions. Each save takes the member's email and either a set of subscriptions or one typed
 * save request, and answers a list of subscriptions. Every call may throw DataProviderException.
 */
package coop.nisc.android.core.server.provider;

import coop.nisc.android.core.notification.NiscAlert;
import coop.nisc.android.core.notification.NiscNotification;
import coop.nisc.android.core.notification.NotificationStatus;
import coop.nisc.android.core.pojo.messenger.notification.BudgetAlertSaveRequest;
import coop.nisc.android.core.pojo.messenger.notification.EventCategorySubscription;
import coop.nisc.android.core.pojo.messenger.notification.EventSubscription;
import coop.nisc.android.core.pojo.messenger.notification.PaymentReminderSaveRequest;
import coop.nisc.android.core.pojo.messenger.notification.PowerUsageSaveRequest;
import coop.nisc.android.core.pojo.messenger.notification.PrepaidBalanceCutOffSaveRequest;
import coop.nisc.android.core.pojo.messenger.notification.SmarthubAdvancedSubscription;
import coop.nisc.android.core.server.response.DataProviderException;

import java.util.List;
import java.util.Set;

/** Server calls for the member's notifications, alerts and notification subscriptions. */
public interface NotificationProvider {
    List<NiscNotification> getNotifications() throws DataProviderException;

    List<NiscAlert> getAlerts() throws DataProviderException;

    /**
     * Takes the notification's id, not the object, and answers a boolean for the change.
     */
    boolean updateStatus(String notificationId, NotificationStatus status) throws DataProviderException;

    /**
     * A Set is sent, so subscriptions that are equal to each other go only once; the answer comes
     * back as a List.
     */
    List<EventCategorySubscription> saveEventCategorySubscriptionsForUser(String email, Set<EventCategorySubscription> subscriptions) throws DataProviderException;

    List<SmarthubAdvancedSubscription> saveAdvancedSubscriptionsForUser(String email, Set<SmarthubAdvancedSubscription> advancedSubscriptions) throws DataProviderException;

    /**
     * This save and the next three each send one typed request and answer EventSubscription
     * entries, unlike the set-based saves above.
     */
    List<EventSubscription> savePaymentReminderSubscription(String email, PaymentReminderSaveRequest paymentReminderSaveRequest) throws DataProviderException;

    List<EventSubscription> savePrepaidSubscription(String email, PrepaidBalanceCutOffSaveRequest prepaidBalanceCutOffSaveRequest) throws DataProviderException;

    List<EventSubscription> savePowerUsageSubscription(String email, PowerUsageSaveRequest powerUsageSaveRequest) throws DataProviderException;

    List<EventSubscription> saveBudgetAlertSubscription(String email, BudgetAlertSaveRequest budgetAlertSaveRequest) throws DataProviderException;

    /**
     * Takes only the subscription, with no email.
     */
    List<EventSubscription> deleteSubscription(EventSubscription subscription) throws DataProviderException;
}
