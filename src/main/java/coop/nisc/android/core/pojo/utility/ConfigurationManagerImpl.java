/*
 * Loads, caches and persists server-driven configuration for the current service provider: the
 * coop configuration JSON, the deprecated coop detail, user permissions and two trouble-report
 * code maps. Data is fetched through providers and consumers taken from the injector on each call.
 * It is then kept both in fields and in the provider shared preferences, so the getters can
 * rebuild state from preferences when a field is null. Every instance method is synchronized on
 * this object, so loads and reads do not interleave. Static helpers write and remove the
 * preference keys that the instance methods rely on.
 */
package coop.nisc.android.core.pojo.utility;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import coop.nisc.android.core.ServiceProviderContext;
import coop.nisc.android.core.annotation.APILevel;
import coop.nisc.android.core.annotation.Cloud;
import coop.nisc.android.core.application.NiscMobileApplication;
import coop.nisc.android.core.dependencyinjection.provider.Injector;
import coop.nisc.android.core.log.impl.Logger;
import coop.nisc.android.core.pojo.account.Account;
import coop.nisc.android.core.pojo.permissions.Permission;
import coop.nisc.android.core.pojo.settings.SettingType;
import coop.nisc.android.core.pojo.trouble.SubscriberReportCd;
import coop.nisc.android.core.pojo.trouble.TmsCommunicationServiceType;
import coop.nisc.android.core.pojo.trouble.TmsSubscriberReportCd;
import coop.nisc.android.core.preference.PreferenceManager;
import coop.nisc.android.core.repository.smarthubsettings.SmarthubSettingsRepository;
import coop.nisc.android.core.server.consumer.CoopConfigurationConsumer;
import coop.nisc.android.core.server.consumer.Parser;
import coop.nisc.android.core.server.consumer.TroubleTicketConsumer;
import coop.nisc.android.core.server.provider.CoopConfigurationProvider;
import coop.nisc.android.core.server.provider.CoopDetailProvider;
import coop.nisc.android.core.server.provider.DatabaseIntervalReadingProvider;
import coop.nisc.android.core.server.provider.TroubleTicketProvider;
import coop.nisc.android.core.server.response.DataProviderException;
import coop.nisc.android.core.util.UtilAuth;
import coop.nisc.android.core.util.UtilObject;
import coop.nisc.android.core.util.UtilString;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public final class ConfigurationManagerImpl implements ConfigurationManager {

    /**
     * Gson type for a List of Permission. The generic element type is erased at runtime, so
     * without it Gson could not build Permission elements.
     */
    private static final Type permissionListType = new TypeToken<List<Permission>>() {
    }.getType();

    private final Injector injector;
    private final PreferenceManager preferenceManager;
    private final Gson gson;
    private final Parser parser;
    /**
     * Android API level of the running client, compared with the configuration's minimum to decide
     * whether the user must be sent to the store.
     */
    private final int clientAPILevel;
    private final ServiceProviderContext serviceProviderContext;

    /**
     * In-memory copies of loaded data; permissions and coopConfiguration are restored lazily from
     * preferences when they are null.
     */
    private List<Permission> permissions;
    private CoopConfiguration coopConfiguration;
    private CoopDetail coopDetail;
    private Map<String, List<SubscriberReportCd>> subscriberReportCds;
    private Map<String, List<TmsSubscriberReportCd>> tmsSubscriberReportCds;

    @Inject
    ConfigurationManagerImpl(@APILevel Integer clientAPILevel,
                             Gson gson,
                             Injector injector,
                             PreferenceManager preferenceManager,
                             Parser parser,
                             ServiceProviderContext serviceProviderContext) {
        this.injector = injector;
        this.preferenceManager = preferenceManager;
        this.clientAPILevel = clientAPILevel;
        this.gson = gson;
        this.parser = parser;
        this.serviceProviderContext = serviceProviderContext;
    }

    @Override
    public synchronized Map<String, List<SubscriberReportCd>> getSubscriberReportCds() throws DataProviderException, IOException {
        // Fetches only when nothing is cached or the cached map is empty. A non-empty map is
        // returned as is, whatever its age, because the 24-hour age check lives only in
        // initSubscriberReportCds.
        if (subscriberReportCds == null || subscriberReportCds.isEmpty()) {
            initSubscriberReportCds();
        }
        return subscriberReportCds;
    }

    @Override
    public synchronized Map<String, List<TmsSubscriberReportCd>> getTmsSubscriberReportCds() throws DataProviderException, IOException {
        // Same rule as getSubscriberReportCds, applied to the separate TMS map and its own
        // preference keys.
        if (tmsSubscriberReportCds == null || tmsSubscriberReportCds.isEmpty()) {
            initTmsSubscriberReportCds();
        }
        return tmsSubscriberReportCds;
    }

    @Override
    public synchronized List<TmsCommunicationServiceType> getTmsCommunicationServiceTypes(ArrayList<Account> filteredAccounts) throws DataProviderException, IOException {

        // Not cached: each call goes to the provider with the given accounts.
        TroubleTicketProvider troubleTicketProvider = injector.getInstance(TroubleTicketProvider.class);
        return troubleTicketProvider.getTmsCommunicationServiceTypes(filteredAccounts);
    }

    public synchronized void initSubscriberReportCds() throws DataProviderException, IOException {
        SharedPreferences sharedPreferences = preferenceManager.getProviderPreferences();
        // A missing age defaults to -1, so the current time minus -1 far exceeds 86400000 ms (24
        // hours) and a refresh is forced on first run; a stamp written 25 hours ago also exceeds
        // the limit.
        long subscriberReportCdsJsonAge = sharedPreferences.getLong("subscriberReportCdsJsonAge", -1L);
        boolean cacheRefreshRequired = (System.currentTimeMillis() - subscriberReportCdsJsonAge) > 86400000L;
        // Refetches when the map is absent, empty or older than a day. On a non-empty result the
        // raw JSON is stored with a fresh timestamp. An empty result removes the stored JSON but
        // keeps the old timestamp, and the empty in-memory map makes the next getter call fetch
        // again.
        if (subscriberReportCds == null || subscriberReportCds.isEmpty() || cacheRefreshRequired) {
            TroubleTicketProvider troubleTicketProvider = injector.getInstance(TroubleTicketProvider.class);
            TroubleTicketConsumer troubleTicketConsumer = injector.getInstance(TroubleTicketConsumer.class);
            String subscriberReportCdsJson = troubleTicketProvider.getSubscriberReportCdsJson();
            subscriberReportCds = troubleTicketConsumer.getSubscriberReportCds(subscriberReportCdsJson);
            if (!subscriberReportCds.isEmpty()) {
                sharedPreferences.edit()
                        .putString("subscriberReportCdsJson", subscriberReportCdsJson)
                        .putLong("subscriberReportCdsJsonAge", System.currentTimeMillis())
                        .apply();
            } else {
                sharedPreferences.edit().remove("subscriberReportCdsJson").apply();
            }
        }
    }

    /**
     * Mirrors initSubscriberReportCds using the tms-prefixed keys, so the two caches age and
     * refresh independently.
     */
    public synchronized void initTmsSubscriberReportCds() throws DataProviderException, IOException {
        SharedPreferences sharedPreferences = preferenceManager.getProviderPreferences();
        long subscriberReportCdsJsonAge = sharedPreferences.getLong("tmsSubscriberReportCdsJsonAge", -1L);
        boolean cacheRefreshRequired = (System.currentTimeMillis() - subscriberReportCdsJsonAge) > 86400000L;
        if (tmsSubscriberReportCds == null || tmsSubscriberReportCds.isEmpty() || cacheRefreshRequired) {
            TroubleTicketProvider troubleTicketProvider = injector.getInstance(TroubleTicketProvider.class);
            TroubleTicketConsumer troubleTicketConsumer = injector.getInstance(TroubleTicketConsumer.class);
            String subscriberReportCdsJson = troubleTicketProvider.getTmsSubscriberReportCdsJson();
            tmsSubscriberReportCds = troubleTicketConsumer.getTmsSubscriberReportCds(subscriberReportCdsJson);
            if (!tmsSubscriberReportCds.isEmpty()) {
                sharedPreferences.edit()
                        .putString("tmsSubscriberReportCdsJson", subscriberReportCdsJson)
                        .putLong("tmsSubscriberReportCdsJsonAge", System.currentTimeMillis())
                        .apply();
            } else {
                sharedPreferences.edit().remove("tmsSubscriberReportCdsJson").apply();
            }
        }
    }

    @Override
    public synchronized void initUserPermissions() throws Exception {
        // Looks up permissions for the stored login email and the current domain, and persists
        // them as JSON so getPermission can restore them later. Any failure clears both the field
        // and the stored JSON before rethrowing, so no old permissions survive a failed refresh.
        try {
            CoopConfigurationProvider configurationProvider = injector.getInstance(CoopConfigurationProvider.class);
            SharedPreferences sharedPreferences = preferenceManager.getProviderPreferences();
            String email = sharedPreferences.getString("email", null);
            String currentServiceProvider = serviceProviderContext.getCurrentDomain();
            permissions = configurationProvider.getPermissions(email, currentServiceProvider);
            sharedPreferences.edit()
                    .putString("userPermissions", gson.toJson(permissions, permissionListType))
                    .apply();
        } catch (Exception e) {
            clearPermissions();
            throw e;
        }
    }

    @Override
    public synchronized void initCoopConfiguration() throws Exception {
        // Fetches raw JSON for the current domain and hands it to the String overload, which does
        // all parsing, version checking and saving.
        CoopConfigurationProvider configurationProvider = injector.getInstance(CoopConfigurationProvider.class);
        String jsonConfig = configurationProvider.getCoopConfigurationJson(serviceProviderContext.getCurrentDomain());
        initCoopConfiguration(jsonConfig);
    }

    @Override
    public synchronized void initSmarthubSettings() {
        // AutoPay is read with getSettingBlocking, while the other three settings are forced
        // through refreshSettingBlocking. The calls run in sequence inside one try, so the first
        // failure skips the remaining settings. The error is logged and not rethrown.
        SmarthubSettingsRepository cachedRepository = injector.getInstance(SmarthubSettingsRepository.class);

        try {
            cachedRepository.getSettingBlocking(SettingType.AutoPay.INSTANCE);

            cachedRepository.refreshSettingBlocking(SettingType.NavigationLabels.INSTANCE);

            cachedRepository.refreshSettingBlocking(SettingType.PaymentExtension.INSTANCE);

            cachedRepository.refreshSettingBlocking(SettingType.Home.INSTANCE);
        } catch (Exception e) {
            Logger.e(ConfigurationManagerImpl.class.getClass(), "Failed to get smarthub setting", e);
        }
    }

    @Override
    public synchronized void initCoopConfiguration(String jsonConfig) throws Exception {
        SharedPreferences prefs = preferenceManager.getProviderPreferences();

        try {
            CoopConfigurationConsumer consumer = injector.getInstance(CoopConfigurationConsumer.class);
            // A null parse result skips every save step and only logs a warning further down,
            // leaving the stored preferences untouched.
            coopConfiguration = consumer.getCoopConfiguration(jsonConfig);
            if (coopConfiguration != null) {
                // If the configuration demands a newer API level than this client has, the user is
                // flagged for logout and for the store. The method then returns before saving or
                // writing the hostname, while the parsed configuration stays in the field.
                if (coopConfiguration.getMinVersionAndroid() > clientAPILevel) {
                    NiscMobileApplication.setShouldLogout(true);
                    NiscMobileApplication.shouldSendToMarket = true;
                    return;
                } else {
                    // The previously stored JSON must be read and compared before saveCoopConfig
                    // overwrites it. Reversing the order would compare the new settings with
                    // themselves and never drop the stored readings.
                    boolean deleteUsageData = shouldDeleteUsageData(consumer.getCoopConfiguration(
                            prefs.getString("coopConfigJson", null)), coopConfiguration);
                    if (deleteUsageData) {
                        Logger.d(getClass(), "Dropping reads due to configuration changes");
                        DatabaseIntervalReadingProvider readingsProvider = injector.getInstance(
                                DatabaseIntervalReadingProvider.class);
                        // Stored interval readings reflect the old usage settings, so all of them
                        // are deleted when those settings change.
                        readingsProvider.deleteAllReadingsBlocking();
                    }
                    saveCoopConfig(prefs, coopConfiguration, jsonConfig);
                    // The application-wide refresh flag is cleared only after a successful save.
                    NiscMobileApplication.shouldRefreshConfig = false;
                }

                // host name built from the coop domain and the cloud suffix
                prefs.edit()
                        .putString("coopHostname", coopConfiguration.getDomain() + "." +
                                injector.getProvider(String.class, Cloud.class).get())
                        .apply();
            }

            // A null configuration is logged as a warning, with a built exception supplying the
            // stack trace, and nothing is thrown.
            if (coopConfiguration == null) {
                Exception e = new Exception("coopConfiguration is null during initCoopConfiguration");
                Logger.w(ConfigurationManager.class, e.getMessage(), e);
            }
        } catch (Exception e) {
            // Any failure, including one from saving or deleting readings, drops the in-memory
            // configuration and its stored JSON, flags logout and rethrows to the caller.
            Logger.e(ConfigurationManager.class, "Error occurred while storing new coop config", e);
            clearCoopConfiguration();
            NiscMobileApplication.setShouldLogout(true);
            throw e;
        }
    }

    /**
     * Returns false when either side is null, as on a first run with no stored JSON, so readings
     * are kept. Otherwise it compares nine usage-related settings with UtilObject.equals and stops
     * at the first difference; for example, a change in showEstimatedReadings alone is enough to
     * return true.
     */
    private synchronized boolean shouldDeleteUsageData(CoopConfiguration oldCoopConfiguration,
                                                       CoopConfiguration updatedCoopConfiguration) {
        //Returns true if the old/updated configurations' usage settings don't match.
        if (oldCoopConfiguration == null || updatedCoopConfiguration == null) {
            return false;
        }

        CoopSettings oldSettings = oldCoopConfiguration.getSettings();
        CoopSettings updatedSettings = updatedCoopConfiguration.getSettings();

        return !UtilObject.equals(oldSettings.getIncludeCostOnGraph(),
                updatedSettings.getIncludeCostOnGraph()) ||
                !UtilObject.equals(oldSettings.getRateSchedulesThatMayViewDemandUsageList(),
                        updatedSettings.getRateSchedulesThatMayViewDemandUsageList()) ||
                !UtilObject.equals(oldSettings.getNetMeterRateSchedules(),
                        updatedSettings.getNetMeterRateSchedules()) ||
                !UtilObject.equals(oldSettings.getTypesOfServiceToIncludeOnGraph(),
                        updatedSettings.getTypesOfServiceToIncludeOnGraph()) ||
                !UtilObject.equals(oldSettings.getRateSchedulesToExcludeFromCost(),
                        updatedSettings.getRateSchedulesToExcludeFromCost()) ||
                !UtilObject.equals(oldSettings.getAdditionalChargeCodesForCostCalculation(),
                        updatedSettings.getAdditionalChargeCodesForCostCalculation()) ||
                !UtilObject.equals(oldSettings.getRateSchedulesToExcludeEstimatedEditedReadings(),
                        updatedSettings.getRateSchedulesToExcludeEstimatedEditedReadings()) ||
                !UtilObject.equals(oldSettings.getShowEstimatedReadings(),
                        updatedSettings.getShowEstimatedReadings()) ||
                !UtilObject.equals(oldSettings.getShowEditedReadings(),
                        updatedSettings.getShowEditedReadings());
    }

    @Override
    public synchronized void initCoopDetail() throws DataProviderException {
        CoopDetailProvider coopDetailProvider = injector.getInstance(CoopDetailProvider.class);
        SmarthubSettingsRepository cachedRepository = injector.getInstance(SmarthubSettingsRepository.class);

        // Cleared first so that a lookup returning null leaves no detail from an earlier provider
        // in the field.
        coopDetail = null;
        if (serviceProviderContext.hasCurrentServiceProvider()) {
            coopDetail = coopDetailProvider.getCoopDetailByDomain(serviceProviderContext.getCurrentDomain());
            if (coopDetail != null) {
                SharedPreferences prefs = preferenceManager.getProviderPreferences();
                // saveCoopDetail also sets the current service provider to the detail's domain.
                saveCoopDetail(prefs, coopDetail, gson, serviceProviderContext);
            }
        } else {
            // Without a current provider nothing is fetched, and the theme refresh below is
            // skipped.
            throw new DataProviderException("Unable to determine service provider to get coop detail.");
        }

        // The theme refresh runs whenever a provider exists, even if no detail was found.
        cachedRepository.refreshSettingBlocking(SettingType.DefaultTheme.INSTANCE);

    }

    private synchronized Permission getPermission(String permissionName) {
        // Restores permissions from the stored JSON on first use. If none is stored, Gson returns
        // null, the field stays null and the next call tries again.
        if (permissions == null) {
            permissions = gson.fromJson(
                    preferenceManager.getProviderPreferences().getString("userPermissions", null),
                    permissionListType);
        }
        if (permissions != null) {
            // Linear search by exact, case-sensitive name; the first match wins, and a name that
            // is not present yields null.
            for (Permission p : permissions) {
                if (p.getName().equals(permissionName)) {
                    return p;
                }
            }
        }
        return null;
    }

    @Override
    public synchronized boolean hasPermission(String permissionName) {
        return getPermission(permissionName) != null;
    }

    @Override
    public synchronized CoopConfiguration getCoopConfiguration() throws Exception {
        // Restores the configuration from stored JSON on first use. Unlike initCoopConfiguration,
        // failures here are not rethrown: the stored configuration is cleared, logout is flagged
        // and null is returned.
        if (coopConfiguration == null) {
            try {
                CoopConfigurationConsumer consumer = injector.getInstance(CoopConfigurationConsumer.class);
                SharedPreferences prefs = preferenceManager.getProviderPreferences();

                coopConfiguration = consumer.getCoopConfiguration(
                        prefs.getString("coopConfigJson", null));

                if (coopConfiguration == null) {
                    Logger.i(ConfigurationManager.class, "coopConfiguration is null during getCoopConfiguration");
                }
            } catch (Exception e) {
                Logger.e(ConfigurationManager.class, "Error occurred while fetching stored coop config", e);
                clearCoopConfiguration();
                NiscMobileApplication.setShouldLogout(true);
            }
        }
        return coopConfiguration;
    }

    @Deprecated
    @Override
    public synchronized CoopDetail getCoopDetail() {
        try {
            SharedPreferences prefs = preferenceManager.getProviderPreferences();
            // Reparses the stored JSON on every call and overwrites the field. A parse failure
            // returns null and leaves the field as it was.
            coopDetail = parser.parse(prefs.getString("coopDetail", null), CoopDetail.class);
        } catch (Exception e) {
            Logger.e(ConfigurationManager.class, "Unable to get CoopDetail.", e);
            return null;
        }
        return coopDetail;
    }

    @Override
    public synchronized void clearCoopConfiguration() {
        // Clears only the field and the raw JSON with its age; derived keys such as gatewayURL or
        // auth_source stay until clearCoopConfig runs.
        coopConfiguration = null;
        preferenceManager.getProviderPreferences()
                .edit()
                .remove("coopConfigJson")
                .remove("coopConfigJsonAge")
                .apply();
    }

    public synchronized void clearPermissions() {
        // Drops both copies so that getPermission cannot restore the permissions from preferences.
        permissions = null;
        preferenceManager.getProviderPreferences().edit().remove("userPermissions").apply();
    }

    /**
     * Saves a JSON version of the coop configuration to shared preferences.
     *
     * @param prefs      Shared preferences with which to persist this configuration.
     * @param coopConfig The configuration to save.
     */
    public static void saveCoopConfig(SharedPreferences prefs, CoopConfiguration coopConfig, String jsonConfig) {
        // A null jsonConfig is stored as an empty string with age -1. auth_source is written only
        // when none exists yet, keeping any earlier value; otherwise it is generated from the
        // configuration's available systems. The time zone comes from the consumer global
        // information, which must be present.
        prefs.edit()
                .putString("coopConfigJson", jsonConfig == null ? "" : jsonConfig)
                .putLong("coopConfigJsonAge", jsonConfig == null ? -1L : System.currentTimeMillis())
                .putString("coopEmail", coopConfig.getEmail())
                .putString("companyId", coopConfig.getCompanyId())
                .putString("gatewayURL", coopConfig.getGatewayURL())
                .putString("gatewayCompanyId", coopConfig.getGatewayCompanyId())
                .putString("auth_source",
                        UtilString.isNullOrEmpty(prefs.getString("auth_source", null)) ?
                                UtilAuth.generateSource(coopConfig.getAvailableSystems()) : prefs.getString("auth_source", null))
                .putString("serverTimeZone", coopConfig.getConsumerGlobalInformation().getTimeZone())
                .apply();
    }

    @Deprecated
    public static void saveCoopDetail(SharedPreferences prefs, CoopDetail coopDetail, Gson gson, ServiceProviderContext serviceProviderContext) {
        // Switches the current service provider to the detail's domain before persisting, so later
        // calls that read the current domain use it.
        serviceProviderContext.setCurrent(coopDetail.getDomain());
        String jsonCoopDetail = gson.toJson(coopDetail);
        prefs.edit()
                .putString("coopDetail", jsonCoopDetail == null ? "" : jsonCoopDetail)
                .putString("coopName", coopDetail.getName())
                .putString("coopPhone", coopDetail.getPhoneNumber())
                .putString("coopImageResource", coopDetail.getImageResource())
                .apply();
    }

    public static void clearCoopConfig(SharedPreferences prefs) {
        // Removes every key that saveCoopConfig writes except companyId, which clearCoopDetail
        // removes instead.
        prefs.edit()
                .remove("coopConfigJson")
                .remove("coopConfigJsonAge")
                .remove("coopEmail")
                .remove("gatewayURL")
                .remove("gatewayCompanyId")
                .remove("auth_source")
                .remove("serverTimeZone")
                .apply();
    }

    public static void clearCoopDetail(SharedPreferences prefs, ServiceProviderContext serviceProviderContext) {
        // Also clears the current service provider, undoing the setCurrent call made in
        // saveCoopDetail.
        serviceProviderContext.clearCurrent();
        prefs.edit()
                .remove("coopDetail")
                .remove("coopPhone")
                .remove("coopImageResource")
                .remove("coopName")
                .remove("companyId")
                .apply();
    }


}
