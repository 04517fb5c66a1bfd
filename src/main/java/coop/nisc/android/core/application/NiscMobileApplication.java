/*
 * Application base class that builds process-wide state in onCreate and then serves it to the rest
 * of the app through static accessors. Startup runs in a fixed order: logger configuration, the
 * preference manager, a one-time preference migration, the service-provider context, the
 * crash-reporting setup, opening the database, and finally the auto-logout flag and activity
 * callbacks. The static accessors read fields that onCreate fills, so they hold meaningful values
 * only after onCreate has run. The mode flags come from a static Mode that subclasses set. The
 * active-context map and the coroutine scope are per instance.
 */
package coop.nisc.android.core.application;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.multidex.MultiDexApplication;
import androidx.work.Configuration;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import coop.nisc.android.core.AppOpenedFromBackgroundCallback;
import coop.nisc.android.core.ServiceProviderContext;
import coop.nisc.android.core.buildinformation.BuildInformation;
import coop.nisc.android.core.database.impl.NiscMobileDatabase;
import coop.nisc.android.core.database.impl.NiscMobileRoomDatabase;
import coop.nisc.android.core.dependencyinjection.provider.Injector;
import coop.nisc.android.core.log.LoggerConfig;
import coop.nisc.android.core.log.impl.Logger;
import coop.nisc.android.core.preference.PreferenceManager;
import coop.nisc.android.core.preference.PreferenceMigration;
import coop.nisc.android.core.receiver.AutoLogoutReceiver;
import coop.nisc.android.core.util.UtilAccount;
import coop.nisc.android.core.util.UtilFile;
import coop.nisc.android.core.util.UtilString;
import coop.nisc.android.core.util.UtilUsage;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.Executor;

import javax.inject.Inject;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.SupervisorKt;

public abstract class NiscMobileApplication extends MultiDexApplication implements Configuration.Provider {
    public static final int API_LEVEL = 72;
    protected abstract LoggerConfig getLoggerConfiguration();
    private static Mode mode;
    /**
     * Maps a caller-chosen class name to a weak reference, so a registered Context can still be
     * garbage collected and is not kept alive by this map.
     */
    private final HashMap<String, WeakReference<Context>> contextObjects = new HashMap<>();
    public static boolean shouldSelectProvider = false;
    public static boolean shouldSendToMarket = false;
    public static boolean shouldRefreshConfig = false;
    private static PreferenceManager preferenceManager;
    private static BuildInformation buildInformation;

    private static ServiceProviderContext serviceProviderContext;

    @Inject Injector injector;
    @Inject UtilFile utilFile;
    @Inject UtilAccount utilAccount;
    @Inject UtilUsage utilUsage;

    /**
     * A SupervisorJob keeps one failed child coroutine from cancelling the scope or its other
     * children.
     */
    private final CoroutineScope applicationScope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null));

    public CoroutineScope getApplicationScope() {
        return applicationScope;
    }

    public static Mode getMode() {
        return NiscMobileApplication.mode;
    }

    public void setMode(Mode mode) {
        NiscMobileApplication.mode = mode;
    }

    protected void setBuildInformation(BuildInformation buildInformation) {
        NiscMobileApplication.buildInformation = buildInformation;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Logging is configured first so that any logging in the later startup steps uses this
        // configuration.
        Logger.setConfiguration(getLoggerConfiguration());
        preferenceManager = injector.getInstance(PreferenceManager.class);
        SharedPreferences providerPreferences = preferenceManager.getProviderPreferences();
        SharedPreferences globalPreferences = preferenceManager.getGlobalPreferences();
        SharedPreferences prepaidPreferences = this.getSharedPreferences("prepaid_preferences.xml", Context.MODE_PRIVATE);
        // The migration runs before any stored value is read further down, such as auto_logout on
        // the last lines.
        migrateSharedPreferences(this, globalPreferences, providerPreferences, prepaidPreferences);

        serviceProviderContext = injector.getInstance(ServiceProviderContext.class);

        try {
            FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();

            // buildInformation must be set before this line runs. A null here would throw a
            // NullPointerException, which the IllegalStateException handler does not catch.
            if (buildInformation.isCrashReportingEnabled()){
                globalPreferences.edit().putBoolean("crashReportingEnabled", true).apply();
                firebaseCrashlytics.setCrashlyticsCollectionEnabled(true);
                // When no user is stored, the fallback is the four-letter string "null", not a
                // null reference.
                firebaseCrashlytics.setUserId((providerPreferences.getString("user", "null")));
                firebaseCrashlytics.setCustomKey("domain", serviceProviderContext.getCurrentDomain());
            } else {
                firebaseCrashlytics.setCrashlyticsCollectionEnabled(false);
            }
        } catch (IllegalStateException e) {
            Logger.e(getClass(), "Firebase not initialized", e);
        }
        Executor useExecutor = NiscMobileDatabase.Companion.getExecutor();
        String databaseName = NiscMobileDatabase.Companion.getDatabaseName();
        // The returned instance is asked for a readable database at once, so opening the database
        // happens inside onCreate.
        NiscMobileDatabase.Companion.getInstance(
                useExecutor,
                databaseName,
                NiscMobileRoomDatabase.Companion.getInstance(this),
                this
        ).getReadableDatabase();

        AutoLogoutReceiver.setAutoLogout(globalPreferences.getBoolean("auto_logout", false));
        setupActivityCallbacks();
    }

    private static void migrateSharedPreferences(Context context, SharedPreferences globalPreferences, SharedPreferences providerSharedPreferences, SharedPreferences prepaidPreferences) {
        // The flag is written only after migrate returns. If the migration throws, the flag stays
        // false and the migration is attempted again on the next launch.
        boolean migratedSharedPreferences = globalPreferences.getBoolean("migratedSharedPreferences", false);
        if (!migratedSharedPreferences) {
            PreferenceMigration.migrate(context, globalPreferences, providerSharedPreferences, prepaidPreferences);
            globalPreferences.edit().putBoolean("migratedSharedPreferences", true).apply();
        }
    }

    private void setupActivityCallbacks() {
        registerActivityLifecycleCallbacks(new AppOpenedFromBackgroundCallback());
    }

    /**
     * Returns null when nothing is registered under the name or when the Context has been
     * collected. In the collected case the stale entry is removed, so a second call with the same
     * name takes the early null return.
     */
    public synchronized Context getActiveContext(String className) {
        WeakReference<Context> contextObjectWeakReference = contextObjects.get(className);
        if (contextObjectWeakReference == null ) {
            return null;
        }
        Context context = contextObjectWeakReference.get();
        if (context == null) {
            contextObjects.remove(className);
        }
        return context;
    }

    /**
     * A second call with the same name replaces the earlier reference. Both methods synchronize on
     * the application instance, so map access is serialized.
     */
    public synchronized void setActiveContext(String className, Context context) {
        WeakReference<Context> contextObjectWeakReference = new WeakReference<>(context);
        contextObjects.put(className, contextObjectWeakReference);
    }

    public static boolean coopSelected(){
        return serviceProviderContext.hasCurrentServiceProvider();
    }

    public static boolean shouldLogout(){
        SharedPreferences sharedPreferences = preferenceManager.getProviderPreferences();
        // Logout is required when the flag is set or the stored user is null or empty. For
        // example, shouldLogout=false with user "" still returns true.
        return sharedPreferences.getBoolean("shouldLogout", false) ||
                UtilString.isNullOrEmpty(sharedPreferences.getString("user", null));
    }

    public static void setShouldLogout(boolean value){
        preferenceManager.getProviderPreferences().edit().putBoolean("shouldLogout", value).apply();
    }

    public static SharedPreferences getApplicationSharedPreferences() {
        if (preferenceManager == null) return null;

        return preferenceManager.getProviderPreferences();
    }

    public static boolean isCustomApp() {
        // The predicates overlap: customWifi counts as both custom and wifi, and devWifi as both
        // dev and wifi. With mode still null, every predicate returns false.
        return Mode.custom.equals(mode) || Mode.customWifi.equals(mode);
    }

    public static boolean isWifiApp() {
        return Mode.wifi.equals(mode) || Mode.devWifi.equals(mode) || Mode.customWifi.equals(mode);
    }

    public static boolean isWifiDevApp() {
        return Mode.devWifi.equals(mode);
    }

    public static boolean isWifiCustomApp() {
        return Mode.customWifi.equals(mode);
    }

    public static boolean isWifiProdApp() {
        return Mode.wifi.equals(mode);
    }

    public static boolean isCrashReportingEnabled() {
        return buildInformation != null && buildInformation.isCrashReportingEnabled();
    }

    public static boolean isDevMode() {
        return Mode.dev.equals(mode) || Mode.devWifi.equals(mode);
    }

    public static String getGitBranchName() {
        return buildInformation.getGitBranchName();
    }

    @Override
    public Configuration getWorkManagerConfiguration() {
        // WorkManager may use JobScheduler job IDs from 20 up to Integer.MAX_VALUE. IDs 0 to 19
        // are left free for jobs scheduled outside WorkManager.
        return new Configuration.Builder()
                .setJobSchedulerJobIdRange(20, Integer.MAX_VALUE)
                .build();
    }

    public enum Mode {
        dev,
        prod,
        custom,
        wifi,
        customWifi,
        devWifi;
    }
}
