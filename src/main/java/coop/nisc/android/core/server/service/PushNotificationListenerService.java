/*
 * Shows Firebase data messages as system notifications and re-registers the push token when
 * Firebase issues a new one. onCreate pulls the collaborators from the injector, and the later
 * callbacks read them from the fields. A message is shown only when its text is non-empty and its
 * domain equals the current service provider's domain. It then opens the login or the welcome
 * screen, and for a signed-in user also queues a pull of messenger notifications. A new token
 * clears each provider's "sentPushTokenToCloudPortal" flag and queues registration work.
 */
package coop.nisc.android.core.server.service;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ServiceProviderContext;
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick;
import coop.nisc.android.core.dependencyinjection.provider.Injector;
import coop.nisc.android.core.log.impl.Logger;
import coop.nisc.android.core.model.AnalyticsModel;
import coop.nisc.android.core.pojo.utility.ConfigurationManager;
import coop.nisc.android.core.pojo.utility.ServiceProvider;
import coop.nisc.android.core.preference.PreferenceManager;
import coop.nisc.android.core.repository.oauth.OAuthRepository;
import coop.nisc.android.core.ui.activity.LoginActivity;
import coop.nisc.android.core.ui.activity.WelcomeActivity;
import coop.nisc.android.core.util.IntentFactory;
import coop.nisc.android.core.util.NotificationHelper;
import coop.nisc.android.core.util.UtilString;

import java.security.SecureRandom;
import java.util.Map;

public class PushNotificationListenerService extends FirebaseMessagingService {
    private static final String TITLE_KEY = "title";
    private static final String MESSAGE_KEY = "message";
    private static final String ID_KEY = "messageId";
    private static final String DOMAIN_KEY = "domain";

    private ConfigurationManager configurationManager;
    private ServiceProviderContext serviceProviderContext;
    private NotificationHelper notificationHelper;
    private PreferenceManager preferenceManager;
    private OAuthRepository oAuthRepository;

    @Override
    public void onCreate() {
        super.onCreate();
        // The fields set here are read by onMessageReceived and onNewToken, which run after
        // onCreate.
        Injector injector = SmartHubToothpick.getInjector();
        configurationManager = injector.getInstance(ConfigurationManager.class);
        serviceProviderContext = injector.getInstance(ServiceProviderContext.class);
        notificationHelper = injector.getInstance(NotificationHelper.class);
        preferenceManager = injector.getInstance(PreferenceManager.class);
        oAuthRepository = injector.getInstance(OAuthRepository.class);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // A missing or empty title falls back to the app name.
        String title = UtilString.defaultIfNullOrEmpty(message.getData().get(TITLE_KEY), getString(R.string.app_name));
        String messageContent = message.getData().get(MESSAGE_KEY);
        String domain = message.getData().get(DOMAIN_KEY);
        // The id comes from the messageId's hash, so a repeated messageId replaces its earlier
        // notification instead of adding a second one.
        int id = getId(message.getData().get(ID_KEY));
        // Messages with empty text or another domain are dropped without a notification, a fetch
        // or analytics.
        if (!UtilString.isNullOrEmpty(messageContent) && isSameDomain(domain)) {
            sendNotification(getNotification(title, messageContent), id);
            if (shouldFetchMessengerNotifications()) {
                fetchMessengerNotifications();
            }
            // The page view is counted only for messages that were actually shown.
            SmartHubToothpick.getInjector().getInstance(AnalyticsModel.class)
                    .trackPageView("pushNotification", getClass().getSimpleName());
        }
    }

    private boolean shouldFetchMessengerNotifications() {
        return oAuthRepository.isUserInAuthenticatedSession();
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        updatePreferences();
        // Each provider's sent-token flag is reset before the registration work is queued.
        Intent enqueuedIntend = new Intent(this, PushNotificationRegistrationService.class);
        PushNotificationRegistrationService.enqueueWork(getApplicationContext(), enqueuedIntend);
    }

    private void sendNotification(Notification notification, int id) {
        notificationHelper.notify(id, notification);
    }

    private Notification getNotification(String title, String message) {
        // On Android 8 and later the notification appears only if a channel with the id "primary"
        // exists.
        return new NotificationCompat.Builder(this, "primary")
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(getPendingIntent())
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setTicker(message)
                .build();
    }

    private PendingIntent getPendingIntent() {
        // A random request code keeps each notification's PendingIntent distinct, so a new one
        // does not replace an earlier one's intent. FLAG_ONE_SHOT lets each intent fire only once.
        return PendingIntent.getActivity(this, new SecureRandom().nextInt(), new Intent(this, getDestinationActivity()),
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
    }

    private Class<? extends Activity> getDestinationActivity() {
        // Both the stored provider preferences and a current service provider are needed to go to
        // login; otherwise the user lands on welcome.
        boolean hasProvider = preferenceManager.getProviderPreferences() != null
                && serviceProviderContext.hasCurrentServiceProvider();
        return hasProvider ? LoginActivity.class : WelcomeActivity.class;
    }

    private static int getId(String messageId) {
        // A messageId's hash may be negative, but with no messageId the id is random in the range
        // 0 to Integer.MAX_VALUE - 1.
        return messageId != null
                ? messageId.hashCode()
                : new SecureRandom().nextInt(Integer.MAX_VALUE);
    }

    private void fetchMessengerNotifications() {
        // Any failure in the config setup or the enqueue is only logged, and the notification
        // stays posted.
        try {
            configurationManager.initCoopConfiguration();
            NotificationService.enqueueWork(this, IntentFactory.getPullNotificationIntent(this, true));
        } catch (Exception e) {
            Logger.w(getClass(), "Failed to get pull notifications");
        }
    }

    private boolean isSameDomain(String domain) {
        // A null or empty domain never matches, even when the current domain is also unset.
        return !UtilString.isNullOrEmpty(domain) && domain.equals(serviceProviderContext.getCurrentDomain());
    }

    private void updatePreferences() {
        Context context = getApplicationContext();
        Map<ServiceProvider, SharedPreferences> map = SmartHubToothpick
                .getInjector()
                .getInstance(PreferenceManager.class)
                .getAllProviderPreferences(context);

        // With no stored providers the map is empty and nothing is reset.
        for (Map.Entry<ServiceProvider, SharedPreferences> entry: map.entrySet()) {
            entry.getValue().edit().putBoolean(
                    "sentPushTokenToCloudPortal", false).apply();
        }
    }
}
