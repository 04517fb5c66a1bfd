/*
 * Centralizes navigation and session lifecycle for the app's activities. Each helper wraps one
 * Activity and pulls its preferences, provider context and usage fetch manager from the Injector.
 * Login, logout, provider selection and password change redirect the current activity through
 * Intents, and logout, provider selection and sendToMarket wipe stored user data through
 * clearCache. The activity and the usage fetch manager are static, so the most recently
 * constructed helper decides which activity every instance acts on and which manager the static
 * loginToExistingServiceProvider resets. maybeHandleException turns DataProviderException result
 * codes into error dialogs on that activity.
 */
package coop.nisc.android.core.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.CookieManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NavUtils;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ServiceProviderContext;
import coop.nisc.android.core.application.NiscMobileApplication;
import coop.nisc.android.core.database.repository.AccountRepository;
import coop.nisc.android.core.database.repository.CustomerRepository;
import coop.nisc.android.core.database.repository.HomeScreenUsageRepository;
import coop.nisc.android.core.database.repository.NotificationRepository;
import coop.nisc.android.core.database.repository.PaymentExtensionRepository;
import coop.nisc.android.core.database.repository.PrepaidHistoryRepository;
import coop.nisc.android.core.dependencyinjection.provider.Injector;
import coop.nisc.android.core.log.impl.Logger;
import coop.nisc.android.core.pojo.utility.ConfigurationManagerImpl;
import coop.nisc.android.core.pojo.utility.ServiceProvider;
import coop.nisc.android.core.pojo.utility.UsageFetchManager;
import coop.nisc.android.core.preference.PreferenceManager;
import coop.nisc.android.core.preference.SelectedAccountUsagePreferences;
import coop.nisc.android.core.repository.contactus.ContactOptionRepository;
import coop.nisc.android.core.repository.marketing.AdDetailRepository;
import coop.nisc.android.core.repository.marketing.MarketingBannerCounterRepository;
import coop.nisc.android.core.repository.oauth.OAuthRepository;
import coop.nisc.android.core.repository.payment.PaymentRepository;
import coop.nisc.android.core.repository.smarthubsettings.SmarthubSettingsRepository;
import coop.nisc.android.core.server.cache.OutagesInMemCache;
import coop.nisc.android.core.server.cache.TroubleTicketInMemCache;
import coop.nisc.android.core.server.provider.CacheWeatherProvider;
import coop.nisc.android.core.server.provider.DatabaseIntervalReadingProvider;
import coop.nisc.android.core.server.response.DataProviderException;
import coop.nisc.android.core.server.response.LoginResponse;
import coop.nisc.android.core.server.service.NotificationService;
import coop.nisc.android.core.smarthubwifi.pojo.Cpe;
import coop.nisc.android.core.smarthubwifi.pojo.Subscriber;
import coop.nisc.android.core.smarthubwifi.server.WIFIAlertActionService;
import coop.nisc.android.core.smarthubwifi.server.WIFIHideConnectedDeviceService;
import coop.nisc.android.core.smarthubwifi.server.WIFIPauseConnectedDeviceService;
import coop.nisc.android.core.smarthubwifi.server.WIFIPollService;
import coop.nisc.android.core.smarthubwifi.server.WIFIRebootService;
import coop.nisc.android.core.smarthubwifi.server.WIFISettingsService;
import coop.nisc.android.core.smarthubwifi.server.WIFISpeedTestService;
import coop.nisc.android.core.smarthubwifi.server.WIFIUpdateBedtimePCService;
import coop.nisc.android.core.smarthubwifi.server.WIFIUpdateConnectedDevicesService;
import coop.nisc.android.core.smarthubwifi.ui.activity.WIFICpeSelectActivity;
import coop.nisc.android.core.smarthubwifi.ui.activity.WIFIManageDevicesHomeActivity;
import coop.nisc.android.core.smarthubwifi.util.UtilWifi;
import coop.nisc.android.core.ui.activity.BaseActivity;
import coop.nisc.android.core.ui.activity.HomeActivity;
import coop.nisc.android.core.ui.activity.LoginActivity;
import coop.nisc.android.core.ui.activity.SecuritySettingsActivity;
import coop.nisc.android.core.ui.activity.WelcomeActivity;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class ActivityHelper {

    /**
     * Keys passed as the last argument of showMessageDialog, one per error dialog shown by
     * maybeHandleException.
     */
    private static final String INVALID_AUTH = "invalidAuth";
    private static final String NO_CONNECTION = "noConnection";
    private static final String SERVER_UNAVAILABLE = "serverUnavailable";
    private static final String SERVER_ERROR = "serverError";
    private static final String SLOW_CONNECTION = "slowConnection";
    /**
     * Static and overwritten by every constructor call; the static loginToExistingServiceProvider
     * uses it, so a helper must have been constructed first or that call fails on a null manager.
     */
    private static UsageFetchManager usageFetchManager;
    /**
     * Shared by all instances: constructing a new helper replaces the activity that every existing
     * helper navigates from.
     */
    protected static Activity activity;
    protected Injector injector;
    /**
     * Read once in the constructor from the global preferences, defaulting to false; later changes
     * to the preference are not seen by this instance.
     */
    protected boolean crashReportingEnabled;
    protected PreferenceManager preferenceManager;
    private ServiceProviderContext serviceProviderContext;

    /**
     * Factory that only delegates to the protected constructor, which subclasses can call
     * directly.
     */
    public static ActivityHelper createInstance(Activity activity, Injector injector) {
        return new ActivityHelper(activity, injector);
    }

    protected ActivityHelper(Activity activity, Injector injector) {
        ActivityHelper.activity = activity;
        this.injector = injector;
        preferenceManager = injector.getInstance(PreferenceManager.class);
        SharedPreferences globalPreferences = preferenceManager.getGlobalPreferences();
        crashReportingEnabled = globalPreferences.getBoolean("crashReportingEnabled", false);
        serviceProviderContext = injector.getInstance(ServiceProviderContext.class);
        usageFetchManager = injector.getInstance(UsageFetchManager.class);
    }

    /**
     * Does nothing when the current activity is already HomeActivity. Otherwise CLEAR_TOP reuses
     * an existing HomeActivity in the task and drops everything above it, and the current activity
     * is finished.
     */
    public void goHome() {
        //If we're already on home, do nothing
        if (activity instanceof HomeActivity) {
            return;
        }
        Intent i = new Intent(activity, HomeActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        activity.startActivity(i);
        activity.finish();
    }

    /**
     * This method will end the current session (caches, notifications, state variables, etc.) then take the user
     * back to the login screen.
     */
    public void logout(Context shortLivedUIContext, boolean onPurpose) {
        SharedPreferences globalPreferences = preferenceManager.getGlobalPreferences();
        // Only a deliberate logout records the globallyLoggedOut flag; a forced logout (onPurpose
        // false) leaves it as it was.
        if (onPurpose) {
            globalPreferences
                    .edit().putBoolean("globallyLoggedOut", true).apply();
        }
        // Resets the pending-logout flag that maybeHandleException sets on a 404 and that
        // sendToMarket checks.
        NiscMobileApplication.setShouldLogout(false);
        endCurrentSession(shortLivedUIContext);
        // The login Intent uses NEW_TASK with CLEAR_TASK, so the existing back stack is discarded;
        // this activity is not finished explicitly.
        Intent i = createLoginIntent(activity);
        activity.startActivity(i);
    }

    /**
     * Tears down user-specific state without navigating: the Crashlytics user id, pending usage
     * fetches, every posted notification, cached data and WiFi background work. logout calls it
     * before opening the login screen.
     */
    public void endCurrentSession(Context shortLivedUIContext) {
        // Crashlytics is only touched when reporting is enabled and a FirebaseApp has been
        // initialized for this context.
        if (crashReportingEnabled && !FirebaseApp.getApps(shortLivedUIContext).isEmpty()) {
            FirebaseCrashlytics.getInstance().setUserId("");
        }
        usageFetchManager.resetUsageFetch();
        NotificationManager mgr = ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
        mgr.cancelAll();
        clearCache(shortLivedUIContext);
        clearWifiManagersAndServices();
    }

    /**
     * Static so loginToExistingServiceProvider can use it without an instance; the flags start the
     * login screen at the root of a new, empty task.
     */
    private static Intent createLoginIntent(Context context) {
        Intent i = new Intent(context, LoginActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return i;
    }

    /**
     * Opens HomeActivity in a fresh task carrying the LoginResponse as an extra. First it tags
     * Crashlytics with the user and domain, clears any in-progress email change, queues a
     * notification pull and empties the trouble ticket and outage caches and the marketing banner
     * counter.
     */
    public void login(LoginResponse loginResponse) {

        Intent i = new Intent(activity, HomeActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.putExtra("coop.nisc.android.core.loginResponse", loginResponse);

        // RESULT_OK is set before finish so a caller that started this activity for a result sees
        // success.
        activity.setResult(Activity.RESULT_OK);
        NiscMobileApplication.setShouldLogout(false);
        SharedPreferences providerPreferences = preferenceManager.getProviderPreferences();
        if (crashReportingEnabled && !FirebaseApp.getApps(activity).isEmpty()) {
            FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
            firebaseCrashlytics.setUserId(providerPreferences.getString("user", ""));
            firebaseCrashlytics.setCustomKey("domain", serviceProviderContext.getCurrentDomain());
        }
        // The notification pull is enqueued with the application context rather than the activity,
        // which is finished below.
        Context context = activity.getApplicationContext();
        providerPreferences.edit().putBoolean("changeEmailInProgress", false)
                .apply();

        // Check for messages on login
        Intent pull = IntentFactory.getPullNotificationIntent(context, true);
        NotificationService.enqueueWork(context, pull);

        //Clear the in mem caches.
        injector.getInstance(TroubleTicketInMemCache.class).clear();
        injector.getInstance(OutagesInMemCache.class).clear();
        injector.getInstance(MarketingBannerCounterRepository.class).resetCounter();
        activity.finish();
        activity.startActivity(i);
    }

    /**
     * Collects every CPE across all subscribers. Exactly one CPE opens its device management
     * screen directly with its cpeId, while zero or several open the CPE selection screen. For
     * example, subscribers holding 1 and 2 CPEs give 3, so the selection screen opens. The rest
     * mirrors login without the cache and notification steps.
     */
    public void wifiNonMemberLogin(List<Subscriber> subscriberList) {
        Intent i = null;
        List<Cpe> cpeList = new ArrayList<>();

        for (Subscriber subscriber : subscriberList) {
            if (!subscriber.getCpes().isEmpty()) {
                cpeList.addAll(subscriber.getCpes());
            }
        }

        if (cpeList.size() == 1) {
            String cpeId = cpeList.get(0).getCpeId();
            i = new Intent(activity, WIFIManageDevicesHomeActivity.class);
            i.putExtra("cpeId", cpeId);
        } else {
            i = new Intent(activity, WIFICpeSelectActivity.class);
        }
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        activity.setResult(Activity.RESULT_OK);
        NiscMobileApplication.setShouldLogout(false);
        SharedPreferences providerPreferences = preferenceManager.getProviderPreferences();
        if (crashReportingEnabled && !FirebaseApp.getApps(activity).isEmpty()) {
            FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
            firebaseCrashlytics.setUserId(providerPreferences.getString("user", ""));
            firebaseCrashlytics.setCustomKey("domain", serviceProviderContext.getCurrentDomain());
        }
        activity.finish();
        activity.startActivity(i);
    }

    /**
     * Sends the user to security settings in the same way login sends them home: RESULT_OK is
     * reported and the pending-logout flag is cleared.
     */
    public void changePW() {
        Intent i = new Intent(activity, SecuritySettingsActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        activity.setResult(Activity.RESULT_OK);
        NiscMobileApplication.setShouldLogout(false);
        activity.finish();
        activity.startActivity(i);
    }

    /**
     * Shows a non-cancelable unsupported-version dialog whose only button opens this app's store
     * listing. A pending logout is resolved first by clearing the flag and the cached user data.
     */
    public void sendToMarket(Context context) {
        if (NiscMobileApplication.shouldLogout()) {
            NiscMobileApplication.setShouldLogout(false);
            clearCache(context);
        }
        String message = activity.getString(R.string.generic_dialog_msg_unsupported_api_level);
        String location = activity.getString(R.string.generic_btn_close_and_launch_market);
        final PackageManager pm = activity.getPackageManager();
        AlertDialog.Builder b = new AlertDialog.Builder(activity);
        b.setMessage(message);
        b.setCancelable(false);
        b.setNeutralButton(location, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                marketIntent.setData(Uri.parse("market://details?id="
                        + activity.getPackageName()));
                // The store Intent is launched, and this activity finished, only when some
                // installed activity can handle the market URI; otherwise the button only closes
                // the dialog.
                if (!pm.queryIntentActivities(marketIntent, PackageManager.MATCH_DEFAULT_ONLY)
                        .isEmpty()) {
                    activity.startActivity(marketIntent);
                    activity.finish();
                }
            }
        });
        b.show();
    }

    /**
     * prepares activity to select a new service provider
     */
    public void selectProvider(Context shortLivedUIContext) {
        // Blanks the Crashlytics domain key set at login, under the same Firebase guard used
        // elsewhere.
        if (crashReportingEnabled && !FirebaseApp.getApps(shortLivedUIContext).isEmpty()) {
            FirebaseCrashlytics.getInstance().setCustomKey("domain", "");
        }
        clearCache(shortLivedUIContext);
        // Drops the stored credentials, then clears the current provider so WelcomeActivity starts
        // without one selected.
        preferenceManager.getProviderPreferences().edit()
                .remove("email")
                .remove("secondaryEmail")
                .remove("password")
                .apply();
        serviceProviderContext.clearCurrent();
        activity.startActivity(new Intent(activity, WelcomeActivity.class));
        activity.finish();
    }

    /**
     * Registers the activity with the application under its canonical class name; any other
     * Application subclass is skipped, and savedInstanceState is not used.
     */
    public void onCreate(Bundle savedInstanceState) {
        // Keep track of the active activities
        if (activity.getApplication() instanceof NiscMobileApplication) {
            ((NiscMobileApplication) activity.getApplication()).setActiveContext(
                    activity.getClass().getCanonicalName(), activity);
        }
    }

    /**
     * Returns true for handled items so the caller stops dispatching; false leaves the item to the
     * activity.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // app icon in action bar clicked; go up
            // This will look for the android:parentActivityName attribute in the AndroidManifest.xml
            if (NavUtils.getParentActivityName(activity) != null) {
                // Up navigation needs a parentActivityName in the manifest; without one the
                // activity is just finished.
                NavUtils.navigateUpFromSameTask(activity);
            } else {
                activity.finish();
            }
            return true;
        }
        if (itemId == R.id.options_menu_notifications) {
            //Consumed here without further action
            return true;
        }
        return false;
    }

    /**
     * Wipes all cached data for the current user. This covers the admin OAuth session and WebView
     * cookies, the user keys in provider preferences, the coop config, stored readings and
     * weather, the repositories and in-memory caches, the selected-account usage preferences, and
     * the app's internal and external cache directories.
     */
    public void clearCache(Context context) {
        Logger.w(ActivityHelper.class, "Clearing cache");
        // In admin mode the OAuth session is ended and all WebView cookies are removed and flushed
        // to storage.
        if (UtilAuth.isAdminMode(preferenceManager.getProviderPreferences())) {
            injector.getInstance(OAuthRepository.class).logout();
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        }
        // Remember the current user as the last used email before clearing the user data
        SharedPreferences providerPreferences = preferenceManager.getProviderPreferences();
        // The user value is copied to last_used_email within the same edit that removes user;
        // getString reads the value still stored, so the copy survives the removal.
        providerPreferences.edit()
                .putString("last_used_email", providerPreferences.getString("user", ""))
                .remove("email")
                .remove("secondaryEmail")
                .remove("user")
                .remove("password")
                .remove("subscriberReportCdsJsonAge")
                .remove("subscriberReportCdsJson")
                .remove("timestampOfLastNotificationCheck")
                .remove("userProfileJson")
                .remove("userProfileJsonAge")
                .remove("userPermissions")
                .remove("selectedUsageMeterHash")
                .remove("paperlessBillingPrompted")
                .remove("sentPushTokenToCloudPortal")
                .remove("showConsumption")
                .remove("showGeneration")
                .remove("showNet")
                .apply();
        ConfigurationManagerImpl.clearCoopConfig(providerPreferences);

        // Failures of the blocking database deletes are logged and swallowed, so the remaining
        // caches are still cleared.
        try {
            injector.getInstance(DatabaseIntervalReadingProvider.class)
                    .deleteAllReadingsBlocking();
        } catch (Exception e) {
            Logger.e(ActivityHelper.class, e.getMessage(), e);
        }

        try {
            injector.getInstance(CacheWeatherProvider.class)
                    .deleteAllWeatherBlocking();
        } catch (Exception e) {
            Logger.e(ActivityHelper.class, e.getMessage(), e);
        }

        injector.getInstance(AccountRepository.class)
                .clear();
        injector.getInstance(NotificationRepository.class)
                .clear();
        injector.getInstance(TroubleTicketInMemCache.class)
                .clear();
        injector.getInstance(OutagesInMemCache.class)
                .clear();

        injector.getInstance(CustomerRepository.class).clear();
        injector.getInstance(PaymentExtensionRepository.class).clear();
        injector.getInstance(PrepaidHistoryRepository.class).clear();
        injector.getInstance(HomeScreenUsageRepository.class).clear();
        injector.getInstance(PaymentRepository.class).unsafeClear();
        injector.getInstance(SmarthubSettingsRepository.class).clearCache();
        injector.getInstance(AdDetailRepository.class).clearBlocking();
        injector.getInstance(ContactOptionRepository.class).clearBlocking();

        // Uses the static activity rather than the context argument, while the file cache clears
        // below use the argument.
        SelectedAccountUsagePreferences.Companion.wipeAccount(activity, preferenceManager);

        UtilFile.clearInternalCache(context);
        UtilFile.clearExternalCache(context);
    }

    /**
     * Narrower clear that keeps the signed-in identity. It drops readings, weather, accounts,
     * notifications, the last notification check time and the in-memory caches. Delete failures
     * are ignored without logging.
     */
    public void clearUserCache(){
        SharedPreferences providerPreferences = preferenceManager.getProviderPreferences();
        try {
            injector.getInstance(DatabaseIntervalReadingProvider.class)
                    .deleteAllReadingsBlocking();
        } catch (Exception ignored) {
        }
        try {
            injector.getInstance(CacheWeatherProvider.class)
                    .deleteAllWeatherBlocking();
        } catch (Exception ignored) {
        }
        injector.getInstance(AccountRepository.class)
                .clear();
        injector.getInstance(NotificationRepository.class)
                .clear();

        providerPreferences
                .edit()
                .remove("timestampOfLastNotificationCheck")
                .apply();

        injector.getInstance(TroubleTicketInMemCache.class)
                .clear();
        injector.getInstance(OutagesInMemCache.class)
                .clear();
    }

    /**
     * Returns true when a DataProviderException's result code maps to an error dialog, and false
     * for null, other exception types or unmapped codes; every non-null exception is logged. The
     * current activity must be a BaseActivity, since it is cast to call showMessageDialog.
     */
    public boolean maybeHandleException(Exception exception) {
        boolean handled = false;
        if (exception == null) {
            return handled;
        }
        Logger.e(ActivityHelper.class, exception.getMessage(), exception);

        if (exception instanceof DataProviderException) {
            DataProviderException e = (DataProviderException) exception;
            BaseActivity activity = (BaseActivity) ActivityHelper.activity;
            switch (e.getResultCode()) {
                // A 404 also sets the pending-logout flag before the invalid-auth dialog is shown.
                case HttpURLConnection.HTTP_NOT_FOUND:
                    NiscMobileApplication.setShouldLogout(true);
                    activity.showMessageDialog(activity.getString(R.string.generic_dialog_title_error),
                            activity.getString(R.string.generic_dialog_msg_invalid_auth), true,
                            INVALID_AUTH);
                    handled = true;
                    break;
                case HttpURLConnection.HTTP_BAD_REQUEST:
                    activity.showMessageDialog(activity.getString(R.string.generic_dialog_title_error),
                            activity.getString(R.string.generic_dialog_msg_no_connection), true,
                            NO_CONNECTION);
                    handled = true;
                    break;
                // Result code 46 shares the server-error dialog with 403.
                case 46:
                case HttpURLConnection.HTTP_FORBIDDEN:
                    activity.showMessageDialog(activity.getString(R.string.generic_dialog_title_error),
                            activity.getString(R.string.contact_dialog_msg_server_error), true,
                            SERVER_ERROR);
                    handled = true;
                    break;
                // 401 shows the server-unavailable message, and 402 below shows the
                // slow-connection message.
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                    activity.showMessageDialog(activity.getString(R.string.generic_dialog_title_error),
                            activity.getString(R.string.generic_dialog_msg_server_unavailable), true,
                            SERVER_UNAVAILABLE);
                    handled = true;
                    break;
                case HttpURLConnection.HTTP_PAYMENT_REQUIRED:
                    activity.showMessageDialog(activity.getString(R.string.generic_dialog_title_error),
                            activity.getString(R.string.generic_dialog_msg_slow_connection), true,
                            SLOW_CONNECTION);
                    handled = true;
                    break;
                default:
                    //fall through. We aren't handling this exception.
                    break;
            }
        }
        return handled;
    }

    /**
     * Static so it runs without an instance; clears the cached WiFi managers and cancels the
     * background work of each WiFi service.
     */
    public static void clearWifiManagersAndServices() {
        UtilWifi.Companion.clearWifiManagers();
        WIFIPollService.Companion.cancelWork();
        WIFIRebootService.Companion.cancelWork();
        WIFIUpdateConnectedDevicesService.Companion.cancelWork();
        WIFIHideConnectedDeviceService.Companion.cancelWork();
        WIFIPauseConnectedDeviceService.Companion.cancelWork();
        WIFIUpdateBedtimePCService.Companion.cancelWork();
        WIFIAlertActionService.Companion.cancelWork();
        WIFISettingsService.Companion.cancelWork();
        WIFISpeedTestService.Companion.cancelWork();
    }

    /**
     * Switches to another known provider without calling clearCache. It cancels notifications,
     * resets usage fetching, stops WiFi work, sets the provider and starts login in a new, cleared
     * task from the given context. A helper must have been constructed first so that
     * usageFetchManager is set.
     */
    public static void loginToExistingServiceProvider(ServiceProvider serviceProvider, ServiceProviderContext serviceProviderContext, Context context) {
        NotificationManager mgr = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        mgr.cancelAll();

        usageFetchManager.resetUsageFetch();
        clearWifiManagersAndServices();

        serviceProviderContext.setCurrent(serviceProvider);
        context.startActivity(ActivityHelper.createLoginIntent(context));
    }
}
