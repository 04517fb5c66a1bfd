/*
 * Builds the dependency graph for a single-utility app. ApplicationModule binds the application
 * itself, the coroutine scope and dispatchers, preferences, Gson, the qualified REST clients and a
 * concrete class behind each server provider interface. DevelopmentModule and ProductionModule are
 * installed into the same root scope. Every later lookup, including getLoggerConfiguration and the
 * bound Injector, reopens that root scope by name instead of holding a reference, so all of them
 * resolve through the same bindings.
 */
package coop.nisc.android.core.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.otto.Bus;

import coop.nisc.android.core.annotation.APILevel;
import coop.nisc.android.core.annotation.DefaultDispatcher;
import coop.nisc.android.core.annotation.IoDispatcher;
import coop.nisc.android.core.annotation.Secured;
import coop.nisc.android.core.annotation.SecuredBasicAuth;
import coop.nisc.android.core.buildinformation.BuildInformation;
import coop.nisc.android.core.buildinformation.BuildInformation.ProductFlavor;
import coop.nisc.android.core.concurrent.ContextPauseHandler;
import coop.nisc.android.core.dependencyinjection.Scopes;
import coop.nisc.android.core.dependencyinjection.module.DevelopmentModule;
import coop.nisc.android.core.dependencyinjection.provider.CurrentCoopConfigurationProvider;
import coop.nisc.android.core.dependencyinjection.module.ProductionModule;
import coop.nisc.android.core.dependencyinjection.provider.BaseUrlProvider;
import coop.nisc.android.core.dependencyinjection.provider.Injector;
import coop.nisc.android.core.dependencyinjection.provider.ProviderPreferencesProvider;
import coop.nisc.android.core.dependencyinjection.provider.SecuredBasicAuthRestClientProvider;
import coop.nisc.android.core.dependencyinjection.provider.SecuredRestClientProvider;
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider;
import coop.nisc.android.core.log.LoggerConfig;
import coop.nisc.android.core.pojo.utility.CoopConfiguration;
import coop.nisc.android.core.server.RestClient;
import coop.nisc.android.core.server.consumer.CoopConfigurationConsumer;
import coop.nisc.android.core.server.consumer.GsonCoopConfigurationConsumer;
import coop.nisc.android.core.server.provider.AccountProvider;
import coop.nisc.android.core.server.provider.MarketingProvider;
import coop.nisc.android.core.server.provider.WebServiceMarketingProvider;
import coop.nisc.android.core.server.provider.CoopConfigurationProvider;
import coop.nisc.android.core.server.provider.CoopDetailProvider;
import coop.nisc.android.core.server.provider.DefaultImageProvider;
import coop.nisc.android.core.server.provider.ImageProvider;
import coop.nisc.android.core.server.provider.MessengerContactProvider;
import coop.nisc.android.core.server.provider.NiscSupportLoginProvider;
import coop.nisc.android.core.server.provider.NotificationProvider;
import coop.nisc.android.core.server.provider.PushTokenProvider;
import coop.nisc.android.core.server.provider.RegistrationProvider;
import coop.nisc.android.core.server.provider.ServerIntervalReadingProvider;
import coop.nisc.android.core.server.provider.SmarthubSettingsProvider;
import coop.nisc.android.core.server.provider.TermsAndConditionsProvider;
import coop.nisc.android.core.server.provider.TwoFactorAuthProvider;
import coop.nisc.android.core.server.provider.UpdateAddressProvider;
import coop.nisc.android.core.server.provider.UserProfileProvider;
import coop.nisc.android.core.server.provider.ValidateEmailProvider;
import coop.nisc.android.core.server.provider.WebServiceAccountProvider;
import coop.nisc.android.core.server.provider.WebServiceCoopConfigurationProvider;
import coop.nisc.android.core.server.provider.WebServiceCoopDetailProvider;
import coop.nisc.android.core.server.provider.WebServiceIntervalReadingProvider;
import coop.nisc.android.core.server.provider.WebServiceMessengerContactProvider;
import coop.nisc.android.core.server.provider.WebServiceNiscSupportLoginProvider;
import coop.nisc.android.core.server.provider.WebServiceNotificationProvider;
import coop.nisc.android.core.server.provider.WebServicePushTokenProvider;
import coop.nisc.android.core.server.provider.WebServiceRegistrationProvider;
import coop.nisc.android.core.server.provider.WebServiceSmarthubSettingsProvider;
import coop.nisc.android.core.server.provider.WebServiceTermsAndConditionsProvider;
import coop.nisc.android.core.server.provider.WebServiceTwoFactorAuthProvider;
import coop.nisc.android.core.server.provider.WebServiceUpdateAddressProvider;
import coop.nisc.android.core.server.provider.WebServiceUserProfileProvider;
import coop.nisc.android.core.server.provider.WebServiceValidateEmailProvider;
import coop.nisc.android.core.server.provider.WebServiceWeatherProvider;
import coop.nisc.android.core.server.provider.WeatherProvider;
import coop.nisc.android.core.server.provider.PaymentExtensionProvider;
import coop.nisc.android.core.server.provider.WebServicePaymentExtensionProvider;
import coop.nisc.android.core.pojo.utility.ConfigurationManager;
import coop.nisc.android.core.pojo.utility.ConfigurationManagerImpl;
import coop.nisc.android.core.smarthubwifi.server.SecuredWIFIRestClientProvider;
import coop.nisc.android.core.smarthubwifi.server.WIFIRestClient;
import coop.nisc.android.core.smarthubwifi.server.provider.WIFIAlertActionProvider;
import coop.nisc.android.core.smarthubwifi.server.provider.WIFIPollProvider;
import coop.nisc.android.core.smarthubwifi.server.provider.WIFIRebootProvider;
import coop.nisc.android.core.smarthubwifi.server.provider.WIFISetupProvider;
import coop.nisc.android.core.smarthubwifi.server.provider.WIFISpeedTestProvider;
import coop.nisc.android.core.smarthubwifi.server.provider.WIFIUpdateConnectedDevicesProvider;
import coop.nisc.android.core.smarthubwifi.server.provider.WIFIWebServiceAlertActionProvider;
import coop.nisc.android.core.smarthubwifi.server.provider.WIFIWebServicePollProvider;
import coop.nisc.android.core.smarthubwifi.server.provider.WIFIWebServiceRebootProvider;
import coop.nisc.android.core.smarthubwifi.server.provider.WIFIWebServiceSetupProvider;
import coop.nisc.android.core.smarthubwifi.server.provider.WIFIWebServiceSpeedTestProvider;
import coop.nisc.android.core.smarthubwifi.server.provider.WIFIWebServiceUpdateConnectedDevicesProvider;
import coop.nisc.android.core.server.provider.BillingProvider;
import coop.nisc.android.core.server.provider.BudgetBillingProvider;
import coop.nisc.android.core.server.provider.PayByCashProvider;
import coop.nisc.android.core.server.provider.PrepaidProvider;
import coop.nisc.android.core.server.provider.RoundUpProvider;
import coop.nisc.android.core.server.provider.WebServiceBudgetBillingProvider;
import coop.nisc.android.core.server.provider.WebServicePayByCashProvider;
import coop.nisc.android.core.server.provider.WebServicePrepaidProvider;
import coop.nisc.android.core.server.provider.WebServiceRoundUpProvider;
import coop.nisc.android.core.server.provider.VoteNowProvider;
import coop.nisc.android.core.server.provider.WebServiceVoteNowProvider;
import coop.nisc.android.core.server.provider.ContactProvider;
import coop.nisc.android.core.server.provider.ContactUsOptionsProvider;
import coop.nisc.android.core.server.provider.ConvergedContactUsProvider;
import coop.nisc.android.core.server.provider.DocVaultProvider;
import coop.nisc.android.core.server.provider.HomeScreenUsageProvider;
import coop.nisc.android.core.server.provider.MeasurementProtocolProvider;
import coop.nisc.android.core.server.provider.MessengerSubscriptionProvider;
import coop.nisc.android.core.server.provider.MeterSummaryProvider;
import coop.nisc.android.core.server.provider.NetMeterProvider;
import coop.nisc.android.core.server.provider.OutageProvider;
import coop.nisc.android.core.server.provider.ProgramManagementProvider;
import coop.nisc.android.core.server.provider.ReadMeterProvider;
import coop.nisc.android.core.server.provider.SubscriptionProvider;
import coop.nisc.android.core.server.provider.TroubleTicketProvider;
import coop.nisc.android.core.server.provider.WebServiceBillingProvider;
import coop.nisc.android.core.server.provider.WebServiceContactProvider;
import coop.nisc.android.core.server.provider.WebServiceContactUsOptionsProvider;
import coop.nisc.android.core.server.provider.WebServiceConvergedContactUsProvider;
import coop.nisc.android.core.server.provider.WebServiceDocVaultProvider;
import coop.nisc.android.core.server.provider.WebServiceHomeScreenUsage;
import coop.nisc.android.core.server.provider.WebServiceMeasurementProtocolProvider;
import coop.nisc.android.core.server.provider.WebServiceMessengerSubscriptionProvider;
import coop.nisc.android.core.server.provider.WebServiceMeterSummaryProvider;
import coop.nisc.android.core.server.provider.WebServiceNetMeterProvider;
import coop.nisc.android.core.server.provider.WebServiceOutageProvider;
import coop.nisc.android.core.server.provider.WebServiceProgramManagementProvider;
import coop.nisc.android.core.server.provider.WebServiceReadMeterProvider;
import coop.nisc.android.core.server.provider.WebServiceSubscriptionProvider;
import coop.nisc.android.core.server.provider.WebServiceTroubleTicketProvider;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import toothpick.Scope;
import toothpick.Toothpick;
import toothpick.config.Module;

/**
 * The application of an app made for one utility (a custom app). Before the base class starts, it
 * fills the root scope, injects itself and sets the mode and build information that the start
 * reads.
 */
public abstract class CustomApplication extends NiscMobileApplication {
    /** The domain of the utility this app is made for. */
    private final String domain;
    /**
     * The build configuration class that onCreate passes to BuildInformation.obtain; the subclass
     * constructor supplies it.
     */
    private final Class<?> buildConfig;

    /**
     * Subclasses pass their utility's domain and build configuration class. Both fields are final,
     * so they stay fixed for the life of the application object.
     */
    protected CustomApplication(String domain, Class<?> buildConfig) {
        this.domain = domain;
        this.buildConfig = buildConfig;
    }

    @Override
    public void onCreate() {
        // openScope creates the root scope on its first call and returns the same scope
        // afterwards, which is how the module's Injector and getLoggerConfiguration reach these
        // bindings.
        Scope scope = Toothpick.openScope(Scopes.ROOT);
        // The first binding of a key wins: the cloud comes from DevelopmentModule's setting, the rest
        // from ProductionModule.
        scope.installModules(new ApplicationModule(), new DevelopmentModule(), new ProductionModule());
        // Fills this object's injected fields from the scope just configured; it comes after
        // installModules so those fields are resolved through these bindings.
        Toothpick.inject(this, scope);
        // setMode and setBuildInformation come from the base class, and every subclass of this
        // class gets the custom mode.
        setMode(Mode.custom);
        // The flavor is always PRODUCTION here, whatever build configuration class the subclass
        // passes.
        setBuildInformation(BuildInformation.obtain(this, buildConfig, ProductFlavor.PRODUCTION));
        super.onCreate();
    }

    @Override
    protected LoggerConfig getLoggerConfiguration() {
        // Resolves LoggerConfig through the root scope, reopened by name, on each call, so it
        // returns whatever the modules installed in onCreate provide for that type.
        return Toothpick.openScope(Scopes.ROOT).getInstance(LoggerConfig.class);
    }

    /**
     * An inner class, so its bindings can hand out this application object and its coroutine
     * scope. It is built once, when onCreate installs it, and all bindings are declared in its
     * constructor, as Toothpick modules expect.
     */
    private final class ApplicationModule extends Module {
        ApplicationModule() {
            // The application object is bound both as Application and as Context, so a plain
            // Context injection receives the application and never an activity.
            bind(Application.class).toInstance(CustomApplication.this);
            bind(Context.class).toInstance(CustomApplication.this);
            // The Injector wraps the root scope reopened by name, which is the scope this module
            // is being installed into.
            bind(Injector.class).toInstance(new Injector(Toothpick.openScope(Scopes.ROOT)));
            // The application's coroutine scope is read once, while the module is built, and that
            // one object goes to every injection of CoroutineScope.
            bind(CoroutineScope.class).toInstance(getApplicationScope());
            // Both dispatchers share the CoroutineDispatcher type, so an injection point must
            // carry IoDispatcher or DefaultDispatcher to pick one.
            bind(CoroutineDispatcher.class).withName(IoDispatcher.class).toInstance(Dispatchers.getIO());
            bind(CoroutineDispatcher.class).withName(DefaultDispatcher.class).toInstance(Dispatchers.getDefault());
            // SharedPreferences without a qualifier are produced by ProviderPreferencesProvider.
            // ServiceProviderContext does not use this binding; it takes its own
            // GlobalPreferencesProvider.
            bind(SharedPreferences.class).toProvider(ProviderPreferencesProvider.class);

            // accounts, log-in and utility
            bind(GsonBuilder.class).toProviderInstance(GsonBuilder::new);
            // Each lookup runs the lambda, so every holder gets its own default Gson. In the same
            // way, each GsonBuilder injection gets a new builder that it can configure without
            // affecting others.
            bind(Gson.class).toProviderInstance(() -> new GsonBuilder().create());
            bind(UrlProvider.class).to(BaseUrlProvider.class);
            // The two RestClient bindings differ only by qualifier. An injection point marked
            // Secured gets its client from SecuredRestClientProvider, and one marked
            // SecuredBasicAuth gets it from SecuredBasicAuthRestClientProvider.
            bind(RestClient.class).withName(Secured.class).toProvider(SecuredRestClientProvider.class);
            bind(RestClient.class).withName(SecuredBasicAuth.class).toProvider(SecuredBasicAuthRestClientProvider.class);
            // From here on, each provider interface is bound to a class that Toothpick builds
            // through its injectable constructor when the interface is injected. Changing the
            // class on one line changes it for every injection point.
            bind(AccountProvider.class).to(WebServiceAccountProvider.class);
            bind(NiscSupportLoginProvider.class).to(WebServiceNiscSupportLoginProvider.class);
            bind(CoopDetailProvider.class).to(WebServiceCoopDetailProvider.class);
            bind(CoopConfigurationProvider.class).to(WebServiceCoopConfigurationProvider.class);
            bind(SmarthubSettingsProvider.class).to(WebServiceSmarthubSettingsProvider.class);
            bind(TermsAndConditionsProvider.class).to(WebServiceTermsAndConditionsProvider.class);
            // ImageProvider is resolved by DefaultImageProvider; this line is the only place that
            // choice is made.
            bind(ImageProvider.class).to(DefaultImageProvider.class);
            bind(UserProfileProvider.class).to(WebServiceUserProfileProvider.class);
            bind(TwoFactorAuthProvider.class).to(WebServiceTwoFactorAuthProvider.class);
            bind(ValidateEmailProvider.class).to(WebServiceValidateEmailProvider.class);
            bind(UpdateAddressProvider.class).to(WebServiceUpdateAddressProvider.class);

            // Wi-Fi
            bind(WIFIRestClient.class);
            // The plain WIFIRestClient bound just above is built by its own constructor. A request
            // carrying the Secured qualifier goes through SecuredWIFIRestClientProvider instead.
            bind(WIFIRestClient.class).withName(Secured.class).toProvider(SecuredWIFIRestClientProvider.class);
            bind(WIFIAlertActionProvider.class).to(WIFIWebServiceAlertActionProvider.class);
            bind(WIFIPollProvider.class).to(WIFIWebServicePollProvider.class);
            bind(WIFIRebootProvider.class).to(WIFIWebServiceRebootProvider.class);
            bind(WIFISetupProvider.class).to(WIFIWebServiceSetupProvider.class);
            bind(WIFISpeedTestProvider.class).to(WIFIWebServiceSpeedTestProvider.class);
            bind(WIFIUpdateConnectedDevicesProvider.class).to(WIFIWebServiceUpdateConnectedDevicesProvider.class);

            // service, contact and billing providers
            bind(TroubleTicketProvider.class).to(WebServiceTroubleTicketProvider.class);
            bind(DocVaultProvider.class).to(WebServiceDocVaultProvider.class);
            bind(HomeScreenUsageProvider.class).to(WebServiceHomeScreenUsage.class);
            bind(NetMeterProvider.class).to(WebServiceNetMeterProvider.class);
            bind(MeterSummaryProvider.class).to(WebServiceMeterSummaryProvider.class);
            bind(MessengerSubscriptionProvider.class).to(WebServiceMessengerSubscriptionProvider.class);
            bind(MeasurementProtocolProvider.class).to(WebServiceMeasurementProtocolProvider.class);
            bind(ConvergedContactUsProvider.class).to(WebServiceConvergedContactUsProvider.class);
            bind(OutageProvider.class).to(WebServiceOutageProvider.class);
            bind(ContactProvider.class).to(WebServiceContactProvider.class);
            bind(ContactUsOptionsProvider.class).to(WebServiceContactUsOptionsProvider.class);
            bind(SubscriptionProvider.class).to(WebServiceSubscriptionProvider.class);
            bind(ReadMeterProvider.class).to(WebServiceReadMeterProvider.class);
            bind(BillingProvider.class).to(WebServiceBillingProvider.class);

            // registration, readings, notifications
            bind(RegistrationProvider.class).to(WebServiceRegistrationProvider.class);
            bind(MessengerContactProvider.class).to(WebServiceMessengerContactProvider.class);
            bind(NotificationProvider.class).to(WebServiceNotificationProvider.class);
            bind(PushTokenProvider.class).to(WebServicePushTokenProvider.class);
            bind(ServerIntervalReadingProvider.class).to(WebServiceIntervalReadingProvider.class);
            bind(WeatherProvider.class).to(WebServiceWeatherProvider.class);

            // screen frame
            bind(Bus.class).toInstance(new Bus());
            // Like the Bus just above, a single ContextPauseHandler is created when the module is
            // built and handed to every injection from this scope, so all holders share one pause
            // state.
            bind(ContextPauseHandler.class).toInstance(new ContextPauseHandler());
            // toInstance boxes API_LEVEL once, so every APILevel injection receives that same
            // value.
            bind(Integer.class).withName(APILevel.class).toInstance(API_LEVEL);
            bind(CoopConfigurationConsumer.class).to(GsonCoopConfigurationConsumer.class);
            // CoopConfiguration is produced by CurrentCoopConfigurationProvider instead of being
            // bound to one instance, so its value depends on what that provider returns at
            // injection time.
            bind(CoopConfiguration.class).toProvider(CurrentCoopConfigurationProvider.class);
            // ConfigurationManagerImpl backs ConfigurationManager, the type on which
            // DownloadCoopDetailTask calls initCoopDetail.
            bind(ConfigurationManager.class).to(ConfigurationManagerImpl.class);
            bind(PaymentExtensionProvider.class).to(WebServicePaymentExtensionProvider.class);
            bind(MarketingProvider.class).to(WebServiceMarketingProvider.class);

            // navigation drawer
            bind(ProgramManagementProvider.class).to(WebServiceProgramManagementProvider.class);

            // budget billing, round-up
            bind(BudgetBillingProvider.class).to(WebServiceBudgetBillingProvider.class);
            bind(RoundUpProvider.class).to(WebServiceRoundUpProvider.class);

            // vote now
            bind(VoteNowProvider.class).to(WebServiceVoteNowProvider.class);
            // prepaid, pay by cash
            bind(PrepaidProvider.class).to(WebServicePrepaidProvider.class);
            // Within this module each key is bound only once, counting qualified and unqualified
            // bindings as separate keys, so the order of these lines has no effect.
            bind(PayByCashProvider.class).to(WebServicePayByCashProvider.class);
        }
    }
}
