/*
 * Fetches courier notifications and alerts, updates a notification's read status, and saves or
 * deletes a user's notification subscriptions through the courier web service. Each method builds
 * a URL from the base returned by urlProvider plus one of the fixed paths below, often with an
 * email appended as a path segment. It then makes a single call on a RestClient taken from the
 * injected provider, and NotificationConsumer parses the response stream. Only the two fetches and
 * the status update check network availability, and only getNotifications and updateStatus check
 * the stored email. An empty response gives an empty list for the fetches, false for the status
 * update, and null for the save and delete calls.
 */
package coop.nisc.android.core.server.provider;

import android.content.Context;

import coop.nisc.android.core.ServiceProviderContext;
import coop.nisc.android.core.annotation.Secured;
import coop.nisc.android.core.database.repository.NotificationRepository;
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider;
import coop.nisc.android.core.log.impl.Logger;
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
import coop.nisc.android.core.preference.PreferenceManager;
import coop.nisc.android.core.server.QueryParameters;
import coop.nisc.android.core.server.ResponseHandler;
import coop.nisc.android.core.server.RestClient;
import coop.nisc.android.core.server.consumer.NotificationConsumer;
import coop.nisc.android.core.server.response.DataProviderException;
import coop.nisc.android.core.util.UtilNetwork;
import coop.nisc.android.core.util.UtilString;
import coop.nisc.android.core.util.UtilUrlKt;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * NotificationProvider backed by the courier web service.
 */
public class WebServiceNotificationProvider implements NotificationProvider {

    /**
     * Ends with a slash because the user's email is appended after it as a path parameter in
     * getNotifications.
     */
    private static final String NOTIFICATIONS_PATH = "/secured/courier/event/mobile/";
    private static final String ALERTS_PATH = "/secured/alerts";
    private static final String STATUS_UPDATE_PATH = "/secured/courier/event/updateStatus";
    private static final String SAVE_EVENT_CATEGORY_SUBSCRIPTIONS_FOR_USER = "/secured/courier/saveEventCategorySubscriptionsForUser/";
    private static final String SAVE_ADVANCED_SUBSCRIPTIONS_FOR_USER = "/secured/courier/saveAdvancedSubscriptionsForUser/";
    private static final String SAVE_PAYMENT_REMINDER_SUBSCRIPTION = "/secured/courier/mobile/paymentReminder/";
    private static final String SAVE_PREPAID_REMINDER_SUBSCRIPTION = "/secured/courier/mobile/prepaidCutOff/";
    /**
     * Holds the same string as SAVE_POWER_USAGE_ALERT_SUBSCRIPTION, so savePowerUsageSubscription
     * and saveBudgetAlertSubscription post to one endpoint and differ only in the request body
     * they send.
     */
    private static final String SAVE_DAILY_USAGE_REMINDER_SUBSCRIPTION = "/secured/courier/handleComplexOptionSave/";
    private static final String SAVE_POWER_USAGE_ALERT_SUBSCRIPTION = "/secured/courier/handleComplexOptionSave/";
    /**
     * Has no trailing slash and gets no email appended, so deleteSubscription identifies the
     * subscription only through the body it sends.
     */
    private static final String DELETE_SUBSCRIPTION_PATH = "/secured/courier/handleComplexOptionDelete";

    private final UrlProvider urlProvider;
    private final PreferenceManager preferenceManager;
    private final Provider<RestClient> restClientProvider;
    private final Context context;
    private final NotificationRepository notificationRepository;
    private final ServiceProviderContext serviceProviderContext;
    /**
     * Parses every non-empty response in this class; each anonymous handler below delegates to one
     * of its methods.
     */
    final NotificationConsumer notificationConsumer;

    @Inject
    public WebServiceNotificationProvider(UrlProvider urlProvider, PreferenceManager preferenceManager, @Secured Provider<RestClient> restClientProvider,
                                          Context context, NotificationConsumer notificationConsumer, NotificationRepository notificationRepository, ServiceProviderContext serviceProviderContext) {
        this.urlProvider = urlProvider;
        this.preferenceManager = preferenceManager;
        this.notificationConsumer = notificationConsumer;
        this.restClientProvider = restClientProvider;
        this.notificationRepository = notificationRepository;
        this.context = context;
        this.serviceProviderContext = serviceProviderContext;
    }

    @Override
    public List<NiscNotification> getNotifications() throws DataProviderException {
        List<NiscNotification> notifications = new ArrayList<>();

        // Going offline here returns an empty list with a warning rather than throwing, so the
        // caller cannot tell "offline" apart from "nothing new".
        if (!UtilNetwork.networkConnectionAvailable(context)) {
            Logger.w(WebServiceNotificationProvider.class, "Network not available when attempting to download courier notifications");
            return notifications;
        }

        // The email comes from the provider preferences under the key "email". A missing or empty
        // value aborts with a 404 DataProviderException before any request is made.
        String email = preferenceManager.getProviderPreferences().getString("email", "");
        if (UtilString.isNullOrEmpty(email)) {
            throw new DataProviderException("Unable to find user email", 404);
        }

        String notificationsUrl = urlProvider.get() + NOTIFICATIONS_PATH;
        notificationsUrl = UtilUrlKt.appendPathParams(notificationsUrl, Collections.singletonList(email));

        // The newest stored timestamp acts as the poll cursor. Any value below 1, such as zero or
        // a negative number, is treated as "nothing stored yet".
        long pollTime = notificationRepository.getLatestTimeStamp();
        // Without a stored timestamp, fetch notifications from the last month
        if (pollTime < 1) {
            Calendar calendar = Calendar.getInstance();
            // Moves the current moment back one calendar month and keeps the time of day. The
            // default Calendar is lenient, so in January month 0 becomes -1 and rolls over to
            // December of the previous year. A day that the previous month lacks overflows
            // forward, so March 31 becomes the start of March.
            calendar.set(Calendar.MONTH, (calendar.get(Calendar.MONTH) - 1));
            pollTime = calendar.getTimeInMillis();
        }
        // The cursor is sent as epoch milliseconds in decimal text, for example "1700000000000",
        // in the modifiedAfterDate query parameter.
        QueryParameters queryParameters = new QueryParameters.Builder()
                .add("modifiedAfterDate", String.valueOf(pollTime))
                .build();

        return restClientProvider.get().get(notificationsUrl, queryParameters, new ResponseHandler<List<NiscNotification>>() {
            @Override
            public List<NiscNotification> onSuccess(InputStream responseStream) throws Exception {
                return notificationConsumer.getNotifications(responseStream);
            }

            @Override
            public List<NiscNotification> onEmptyResponse() throws Exception {
                // Returns a new empty list, not null, so callers of getNotifications can iterate
                // the result without a null check.
                return new ArrayList<>();
            }
        });
    }

    @Override
    public List<NiscAlert> getAlerts() throws DataProviderException {
        List<NiscAlert> alerts = new ArrayList<>();

        if (!UtilNetwork.networkConnectionAvailable(context)) {
            Logger.w(WebServiceNotificationProvider.class, "Network not available when attempting to download courier notifications");
            return alerts;
        }

        String alertsUrl = urlProvider.get() + ALERTS_PATH;

        return restClientProvider.get().get(alertsUrl, new ResponseHandler<List<NiscAlert>>() {
            @Override
            public List<NiscAlert> onSuccess(InputStream responseStream) throws Exception {
                return notificationConsumer.getAlerts(responseStream);
            }

            @Override
            public List<NiscAlert> onEmptyResponse() throws Exception {
                return new ArrayList<>();
            }
        });
    }

    @Override
    public boolean updateStatus(String notificationId, NotificationStatus status) throws DataProviderException {
        // Unlike the two fetch methods, going offline here throws a DataProviderException with
        // code 400 instead of returning quietly.
        if (!UtilNetwork.networkConnectionAvailable(context)) {
            throw new DataProviderException("Network unavailable", 400);
        }

        String email = preferenceManager.getProviderPreferences().getString("email", "");
        // A missing stored email still aborts with 404 before the request is sent.
        if (UtilString.isNullOrEmpty(email)) {
            throw new DataProviderException("Unable to find user email", 404);
        }

        String statusUpdateUrl = urlProvider.get() + STATUS_UPDATE_PATH;

        Map<String, String> postMap = new HashMap<>();
        // Sent as a form post. The domain comes from the current service provider context, and the
        // status is sent as the enum constant's name() text.
        postMap.put("domain", serviceProviderContext.getCurrentDomain());
        postMap.put("eventId", notificationId);
        postMap.put("status", status.name());
        postMap.put("readMethod", "Android Mobile Application");

        // Any non-empty response body counts as success whatever it contains. An empty body yields
        // false.
        return restClientProvider.get().postForm(statusUpdateUrl, postMap, new ResponseHandler<Boolean>() {
            @Override
            public Boolean onSuccess(InputStream responseStream) throws Exception {
                return true;
            }

            @Override
            public Boolean onEmptyResponse() throws Exception {
                return false;
            }
        });
    }

    @Override
    public List<EventCategorySubscription> saveEventCategorySubscriptionsForUser(String email, Set<EventCategorySubscription> subscriptions) throws DataProviderException {
        String saveEventCategorySubscriptionsForUserUrl = urlProvider.get() + SAVE_EVENT_CATEGORY_SUBSCRIPTIONS_FOR_USER;
        saveEventCategorySubscriptionsForUserUrl = UtilUrlKt.appendPathParams(saveEventCategorySubscriptionsForUserUrl, Collections.singletonList(email));
        return restClientProvider.get().post(saveEventCategorySubscriptionsForUserUrl, subscriptions, new ResponseHandler<List<EventCategorySubscription>>() {
            @Override
            public List<EventCategorySubscription> onSuccess(InputStream responseStream) throws Exception {
                return notificationConsumer.getCondensedSubscriptions(responseStream);
            }

            @Override
            public List<EventCategorySubscription> onEmptyResponse() throws Exception {
                return null;
            }
        });
    }

    @Override
    public List<SmarthubAdvancedSubscription> saveAdvancedSubscriptionsForUser(String email, Set<SmarthubAdvancedSubscription> advancedSubscriptions) throws DataProviderException {
        String saveAdvancedSubscriptionsForUserUrl = urlProvider.get() + SAVE_ADVANCED_SUBSCRIPTIONS_FOR_USER;
        saveAdvancedSubscriptionsForUserUrl = UtilUrlKt.appendPathParams(saveAdvancedSubscriptionsForUserUrl, Collections.singletonList(email));
        return restClientProvider.get().post(saveAdvancedSubscriptionsForUserUrl, advancedSubscriptions, new ResponseHandler<List<SmarthubAdvancedSubscription>>() {
            @Override
            public List<SmarthubAdvancedSubscription> onSuccess(InputStream responseStream) throws Exception {
                return notificationConsumer.getAdvancedSubscriptions(responseStream);
            }

            @Override
            public List<SmarthubAdvancedSubscription> onEmptyResponse() throws Exception {
                return null;
            }
        });
    }

    @Override
    public List<EventSubscription> savePaymentReminderSubscription(String email, PaymentReminderSaveRequest paymentReminderSaveRequest) throws DataProviderException {
        String savePaymentSubscriptionUrl = urlProvider.get() + SAVE_PAYMENT_REMINDER_SUBSCRIPTION;
        savePaymentSubscriptionUrl = UtilUrlKt.appendPathParams(savePaymentSubscriptionUrl, Collections.singletonList(email));
        return restClientProvider.get().post(savePaymentSubscriptionUrl, paymentReminderSaveRequest, new ResponseHandler<List<EventSubscription>>() {
            @Override
            public List<EventSubscription> onSuccess(InputStream responseStream) throws Exception {
                return notificationConsumer.getComplexSubscriptions(responseStream);
            }

            @Override
            public List<EventSubscription> onEmptyResponse() throws Exception {
                return null;
            }
        });
    }

    @Override
    public List<EventSubscription> savePrepaidSubscription(String email, PrepaidBalanceCutOffSaveRequest prepaidBalanceCutOffSaveRequest) throws DataProviderException {
        String savePrepaidSubscriptionUrl = urlProvider.get() + SAVE_PREPAID_REMINDER_SUBSCRIPTION;
        savePrepaidSubscriptionUrl = UtilUrlKt.appendPathParams(savePrepaidSubscriptionUrl, Collections.singletonList(email));
        return restClientProvider.get().post(savePrepaidSubscriptionUrl, prepaidBalanceCutOffSaveRequest, new ResponseHandler<List<EventSubscription>>() {
            @Override
            public List<EventSubscription> onSuccess(InputStream responseStream) throws Exception {
                return notificationConsumer.getComplexSubscriptions(responseStream);
            }

            @Override
            public List<EventSubscription> onEmptyResponse() throws Exception {
                return null;
            }
        });
    }

    @Override
    public List<EventSubscription> savePowerUsageSubscription(String email, PowerUsageSaveRequest powerUsageSaveRequest) throws DataProviderException {
        String saveDailyUsageUrl = urlProvider.get() + SAVE_DAILY_USAGE_REMINDER_SUBSCRIPTION;
        saveDailyUsageUrl = UtilUrlKt.appendPathParams(saveDailyUsageUrl, Collections.singletonList(email));
        return restClientProvider.get().post(saveDailyUsageUrl, powerUsageSaveRequest, new ResponseHandler<List<EventSubscription>>() {
            @Override
            public List<EventSubscription> onSuccess(InputStream responseStream) throws Exception {
                return notificationConsumer.getComplexSubscriptions(responseStream);
            }

            @Override
            public List<EventSubscription> onEmptyResponse() throws Exception {
                return null;
            }
        });
    }

    @Override
    public List<EventSubscription> saveBudgetAlertSubscription(String email, BudgetAlertSaveRequest budgetAlertSaveRequest) throws DataProviderException {
        String savePowerUsageAlertUrl = urlProvider.get() + SAVE_POWER_USAGE_ALERT_SUBSCRIPTION;
        savePowerUsageAlertUrl = UtilUrlKt.appendPathParams(savePowerUsageAlertUrl, Collections.singletonList(email));
        return restClientProvider.get().post(savePowerUsageAlertUrl, budgetAlertSaveRequest, new ResponseHandler<List<EventSubscription>>() {
            @Override
            public List<EventSubscription> onSuccess(InputStream responseStream) throws Exception {
                return notificationConsumer.getComplexSubscriptions(responseStream);
            }

            @Override
            public List<EventSubscription> onEmptyResponse() throws Exception {
                return null;
            }
        });
    }

    @Override
    public List<EventSubscription> deleteSubscription(EventSubscription subscription) throws DataProviderException {
        String deleteUrl = urlProvider.get() + DELETE_SUBSCRIPTION_PATH;
        return restClientProvider.get().delete(deleteUrl, subscription, new ResponseHandler<List<EventSubscription>>() {
            @Override
            public List<EventSubscription> onSuccess(InputStream responseStream) throws Exception {
                return notificationConsumer.getComplexSubscriptions(responseStream);
            }

            @Override
            public List<EventSubscription> onEmptyResponse() throws Exception {
                return null;
            }
        });
    }
}
