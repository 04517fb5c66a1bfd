/*
 * Runs the home screen that a user reaches after login. Each resume loads bill-pay data (accounts,
 * customers, payment extensions and meter summaries) through BillPayViewModel and hands it to the
 * dashboard fragment. The first load waits on HomeSharedViewModel's theme status before it shows
 * the toolbar, picks the usage view, loads Contact Us options, sets up the gadgets and fetches the
 * custom prompt. The dashboard calls back here for pay buttons, pull-to-refresh and the no-gadget
 * case. The shared forceRefresh flag decides whether the next bill-pay and usage loads are forced,
 * and onCreate must have found the fragment and view model before any load callback runs.
 */
package coop.nisc.android.core.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ServiceProviderContext;
import coop.nisc.android.core.application.NiscMobileApplication;
import coop.nisc.android.core.extensions.CustomerExtensionKt;
import coop.nisc.android.core.extensions.preferences.PreferencesExtensionKt;
import coop.nisc.android.core.log.impl.Logger;
import coop.nisc.android.core.pojo.account.Account;
import coop.nisc.android.core.pojo.account.AccountRetrievalResult;
import coop.nisc.android.core.pojo.account.AccountServiceMap;
import coop.nisc.android.core.pojo.contactus.CoopContactUsOptions;
import coop.nisc.android.core.pojo.customprompt.CustomPromptData;
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer;
import coop.nisc.android.core.pojo.payment.PaymentExtension;
import coop.nisc.android.core.pojo.reading.ConsumerReadMeterSummary;
import coop.nisc.android.core.pojo.reading.Industry;
import coop.nisc.android.core.pojo.usage.BidgelyEligibleAccountInfo;
import coop.nisc.android.core.pojo.userprofile.UserDetails;
import coop.nisc.android.core.pojo.utility.CoopSettings;
import coop.nisc.android.core.preference.ContactUsPreferences;
import coop.nisc.android.core.preference.PreferenceManager;
import coop.nisc.android.core.preference.SelectedAccountUsagePreferences;
import coop.nisc.android.core.server.response.DataProviderException;
import coop.nisc.android.core.server.response.LoginResponse;
import coop.nisc.android.core.server.service.PushNotificationRegistrationService;
import coop.nisc.android.core.smarthubwifi.util.UtilWifi;
import coop.nisc.android.core.ui.fragment.CustomPromptDialogFragment;
import coop.nisc.android.core.ui.fragment.HomeDashboardFragment;
import coop.nisc.android.core.ui.fragment.MessageDialogFragment;
import coop.nisc.android.core.util.InternalLinking.InternalLink;
import coop.nisc.android.core.util.UtilAccount;
import coop.nisc.android.core.util.UtilAccount2;
import coop.nisc.android.core.util.UtilBidgely;
import coop.nisc.android.core.util.UtilBillPay;
import coop.nisc.android.core.util.UtilCollection;
import coop.nisc.android.core.util.UtilCustomer;
import coop.nisc.android.core.util.UtilServiceLocation;
import coop.nisc.android.core.util.UtilString;
import coop.nisc.android.core.viewmodel.BillPayViewModel;
import coop.nisc.android.core.viewmodel.ContactUsOptionsViewModel;
import coop.nisc.android.core.viewmodel.LoadableResourceObserver;
import coop.nisc.android.core.viewmodel.activity.HomeSharedViewModel;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class HomeActivity extends BaseActivity implements
        HomeDashboardFragment.HomeDashboardListener,
        MessageDialogFragment.MessageDialogListener {

    private static final String ERROR_DIALOG_TAG = "errorDialog";
    private static final String NO_GAGDET_DIALOG_TAG = "noGadgetDialog";
    private static final String PAYMENT_NOT_ALLOWED_DIALOG_TAG = "paymentNotAllowed";
    /**
     * Public tag for the message dialog that, once dismissed, logs the user out in
     * messageDialogDismissed. The other tags only name their dialogs.
     */
    public static final String TERMS_FAILED_TAG = "termsFailedDialog";
    /**
     * Found in the layout in onCreate. Every load callback writes into it, so it has to exist
     * before onResume starts the first load.
     */
    private HomeDashboardFragment dashboardFragment;
    /**
     * These three lists are null until the first successful bill-pay load sets them. getUsageData
     * and getContactUsOptions read them later in the same chain.
     */
    private ArrayList<Account> accounts;
    private ArrayList<Customer> customers;
    private ArrayList<PaymentExtension> paymentExtensions;
    private BillPayViewModel billPayViewModel;
    private HomeSharedViewModel viewModel;
    private CoopSettings coopSettings;
    private ContactUsOptionsViewModel contactUsOptionsViewModel;
    /**
     * Passed to the bill-pay and usage loads. Swipe-to-refresh or result 203 for request 137 sets
     * it to true, and each onResume sets it again from a one-shot preference.
     */
    private boolean forceRefresh = false;

    /**
     * Injected, but onCreate replaces it with the provider preferences, so the reads of "email"
     * and "wifiToken" below use the provider store.
     */
    @Inject SharedPreferences preferences;
    @Inject PreferenceManager preferenceManager;
    @Inject ServiceProviderContext serviceProviderContext;

    /**
     * Starts the home screen as a fresh task. The intent carries a successful LoginResponse whose
     * user details hold the paper-bill flag and an empty list.
     */
    public static void launchAfterLogin(Context context, boolean paperBillsEnabled) {
        Intent intent = new Intent(context, HomeActivity.class);

        // NEW_TASK lets a context that is not an activity start this screen, and CLEAR_TASK
        // together with it removes the old task's activities, so Back does not return to the login
        // flow.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        UserDetails userDetails = new UserDetails(paperBillsEnabled, Collections.emptyList());
        intent.putExtra("coop.nisc.android.core.loginResponse", new LoginResponse("SUCCESS", userDetails));

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        this.preferences = preferenceManager.getProviderPreferences();
        coopSettings = getCoopSettings();
        // A Negril provider that has coop detail uses the detail's name as the title. Otherwise
        // the configuration's name is used, and with neither the title stays unchanged.
        if (serviceProviderContext != null && serviceProviderContext.isNegril() && getCoopDetail() != null) {
            setTitle(getCoopDetail().getName());
        } else if (getCoopConfiguration() != null) {
            setTitle(getCoopConfiguration().getName());
        }

        FragmentManager fm = getSupportFragmentManager();
        dashboardFragment = (HomeDashboardFragment)fm.findFragmentById(R.id.fragment_home_dashboard);

        // The view model outlives configuration changes and recreate(), so the theme status and
        // the dialogs-seen flag carry across the restart that a new theme triggers.
        ViewModelProvider provider = new ViewModelProvider(this, new HomeSharedViewModel.Factory());
        viewModel = provider.get(HomeSharedViewModel.class);

        // The toolbar stays hidden until theme setup is done. onHomeScreenUiStateLoadCompleted
        // shows it again.
        if (!viewModel.getHomeScreenUiState().getValue().getThemeInitStatus().isDone()) {
            hideToolbar();
        }

        // Runs on every state emission. showCustomPromptIfNeeded filters these emissions so the
        // prompt appears at most once.
        viewModel.getHomeScreenUiState().observe(this, this::showCustomPromptIfNeeded);

        generateLocalNotifications();
    }

    /**
     * Shows the utility's custom prompt once the shared state holds one to show, and marks the
     * dialogs seen, so that a restored state does not show it again.
     */
    private void showCustomPromptIfNeeded(HomeSharedViewModel.HomeScreenUiState uiState) {
        CustomPromptData data = uiState.getCustomPromptData();
        if (data == null || !data.getShouldShowCustomPrompt() || uiState.isDialogsSeen()) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        // Calling show() after the state is saved would commit a transaction and throw, and the
        // tag check stops a second copy when the dialog was restored with the activity.
        if (fm.isStateSaved() || fm.findFragmentByTag(CustomPromptDialogFragment.Companion.getTAG()) != null) {
            return;
        }
        CustomPromptDialogFragment.Companion.newInstance(data.getCustomPromptTitle(),
                data.getCustomPromptTextWeb().getContent(),
                InternalLink.Companion.create(data.getRedirectDestination()),
                data.getRedirectIntentInfo())
                .show(fm, CustomPromptDialogFragment.Companion.getTAG());
        // Marks the dialogs as seen only after showing, so the next emission stops at the
        // isDialogsSeen check.
        viewModel.setDialogsSeen();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setActionBarIconEnabled(true);
        invalidateOptionsMenu();

        viewModel.loadContactUsOptions();

        // The saved state is null only on the first creation. This keeps a restore or a
        // theme-driven recreate() from opening NotificationActivity a second time.
        if (savedInstanceState == null) {
            processIntent(getIntent());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 137 is handled here and never reaches super. Only result 203 forces a refresh.
        // Every other request goes to super, and request 102 with RESULT_OK also finishes this
        // screen with RESULT_OK.
        if (requestCode == 137) {
            if (resultCode == 203) {
                forceRefresh = true;
                getBillPayData();
            }
        } else {
            if (resultCode == RESULT_OK && requestCode == 102) {
                Logger.d(getClass(), "Coop selected. Finishing.");
                setResult(RESULT_OK);
                finish();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!isFinishing()) {
            // With no coop chosen the user is sent to provider selection. Otherwise a pending
            // logout flag is cleared before logging out, so the next resume does not log out
            // again.
            if(!NiscMobileApplication.coopSelected()) {
                activityHelper.selectProvider(this);
            } else if(NiscMobileApplication.shouldLogout()) {
                NiscMobileApplication.setShouldLogout(false);
                Logger.w(HomeActivity.class, "Logging out from HomeActivity");
                activityHelper.logout(this, false);
            }
        }

        // Checked on every resume, so registration is queued again each time until this preference
        // becomes true. It is queued only when Google Play services report SUCCESS.
        if (preferenceManager.getProviderPreferences().getBoolean("sentPushTokenToCloudPortal", false) == false) {
            if (hasGooglePlayServices()) {
                PushNotificationRegistrationService.enqueueWork(this, new Intent(this, PushNotificationRegistrationService.class));
            }
        }

        // Reads and clears the one-shot refresh flag, which overwrites any earlier value of
        // forceRefresh.
        forceRefresh = shouldRefreshBillPayData();
        getBillPayData();
    }

    @Override
    public void swipeToRefresh() {
        forceRefresh = true;
        String wifiToken = preferences.getString("wifiToken","");
        // The Wi-Fi managers are rebuilt only when SmartHub Wi-Fi is enabled for the coop, a
        // non-empty wifiToken is stored and manageable devices are flagged. The bill-pay reload
        // below always runs.
        if(getCoopDetail().getSmarthubWifiEnabled() && !UtilString.isNullOrEmpty(wifiToken) && preferences.getBoolean("wifiManageableDevices", false)) {
            UtilWifi.Companion.clearWifiManagers();
            dashboardFragment.setupWifi(true);
        }

        getBillPayData();
    }

    @Override
    protected void onRestart() {
        // The flag is cleared before the gadgets are rebuilt, so one config refresh rebuilds them
        // once.
        if (NiscMobileApplication.shouldRefreshConfig) {
            NiscMobileApplication.shouldRefreshConfig = false;
            dashboardFragment.initGadgets();
        }

        super.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        processIntent(intent);
    }

    private void processIntent(Intent intent) {
        // A notification launch opens NotificationActivity on top of the home screen. Intents
        // without that extra are ignored.
        if (intent.getBooleanExtra("coop.nisc.android.core.notificationLaunch", false)) {
            startActivity(new Intent(this, NotificationActivity.class));
        }
    }

    @Override
    public void handleNoGadgets() {
        showMessageDialog(getString(R.string.generic_dialog_title_error),
                          getString(R.string.home_dialog_msg_no_gadgets),
                          false,
                          NO_GAGDET_DIALOG_TAG);
    }

    @Override
    public void accountPayButtonClicked(ArrayList<Account> accounts, ArrayList<Customer> customers) {
        // partialPayment is true when customers owe more than zero. For example, a total customer
        // balance of 25.00 gives true, and that value picks which accounts getAccountsForBillPay
        // returns. The payment amount sums both accounts and customers and is sent as a BigDecimal
        // string.
        if (UtilBillPay.Companion.allowPayment(accounts, customers)) {
            boolean partialPayment = UtilAccount.calculateTotalBalanceDue(customers).compareTo(BigDecimal.ZERO) > 0;
            ArrayList<Account> accountServiceMapAccounts = new ArrayList<>(UtilAccount2.Companion.getAccountsForBillPay(accounts,  partialPayment));
            ArrayList<Customer> miscellaneousReceivableCustomersWithBalance = UtilAccount.getActiveCustomersWithBalance(customers);
            // Only customers that are active, carry a balance and have active invoices are passed
            // on, and they are passed as their IDs.
            ArrayList<Customer> miscellaneousReceivableCustomers = UtilCustomer.getCustomersWithActiveInvoices(miscellaneousReceivableCustomersWithBalance);
            Intent intent = new Intent(HomeActivity.this, PaymentDetailsActivity.class);
            intent.putExtra("coop.nisc.android.core.AccountServiceMap", new AccountServiceMap(accountServiceMapAccounts));
            intent.putStringArrayListExtra("coop.nisc.android.core.miscellaneousReceivableCustomerIdsList", new ArrayList<>(CustomerExtensionKt.getCustomerIds(miscellaneousReceivableCustomers)));
            intent.putExtra("coop.nisc.android.core.PaymentAmount", UtilAccount.calculateTotalAmountDue(accounts, customers).toString());
            // Result 126 is not handled in this class, so onActivityResult passes it to super.
            startActivityForResult(intent, 126);
        } else {
            showMessageDialog(getString(R.string.bill_pay_dialog_use_pay_partial_title),
                    getString(R.string.bill_pay_dialog_use_pay_partial),
                    false,
                    PAYMENT_NOT_ALLOWED_DIALOG_TAG);
        }
    }

    @Override
    public void prepaidPayButtonClicked(ArrayList<Account> prepaidAccounts) {
        Intent intent = new Intent(this, PrepayBalancesActivity.class);
        AccountServiceMap map = new AccountServiceMap(prepaidAccounts);
        intent.putExtra("coop.nisc.android.core.AccountServiceMap", map);
        // Prepaid accounts go to the balances screen with no eligibility check. Request 100 also
        // goes to super.
        startActivityForResult(intent, 100);
    }

    @Override
    public void messageDialogDismissed(String tag) {
        // Dismissing any other dialog does nothing.
        if (TERMS_FAILED_TAG.equals(tag)) {
            logout(false);
        }
    }

    private boolean hasGooglePlayServices() {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
    }

    /**
     * Despite the method's name, it only records the app's version code and name in the global
     * preferences. If the package lookup fails, it logs the failure and leaves any earlier values
     * unchanged.
     */
    private void generateLocalNotifications() {
        try {
            SharedPreferences preferences = preferenceManager.getGlobalPreferences();
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            int versionCode = info.versionCode;
            String versionName = info.versionName;

            preferences.edit().putInt("smarthubVersion", versionCode)
                    .putString("smarthubVersionName", versionName)
                    .apply();
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(NiscMobileApplication.class, "Unable to determine SmartHub version");
        }
    }

    private boolean shouldRefreshBillPayData() {
        // Read-and-clear: the method returns true at most once for each time the preference is
        // set.
        boolean shouldRefresh = preferences.getBoolean(getString(R.string.pref_key_should_refresh_home), false);
        if (shouldRefresh) {
            preferences.edit().putBoolean(getString(R.string.pref_key_should_refresh_home), false).apply();
        }
        return shouldRefresh;
    }

    private void getBillPayData() {
        // ViewModelProvider(this) returns the same instance for the life of this activity, so
        // repeated loads share one BillPayViewModel.
        billPayViewModel = new ViewModelProvider(this).get(BillPayViewModel.class);

        final Function1<BillPayViewModel.BillPayData, Unit> onSuccess = (data) -> {
            AccountRetrievalResult result = data.getAccountRetrievalResult();
            int resultCode = result.getResultCode();
            // Any result code other than 300 throws IllegalStateException from inside the observer
            // callback instead of showing the dashboard.
            if (resultCode != 300) {
                throw new IllegalStateException("Result code [" + resultCode + "] is invalid");
            }

            accounts = result.getAccounts();
            // These casts assume the view model returns ArrayList instances.
            customers = (ArrayList<Customer>) data.getCustomers();
            paymentExtensions = (ArrayList<PaymentExtension>) data.getExtensions();

            ArrayList<ConsumerReadMeterSummary> summaries
                    = UtilAccount.removeNullSummaries(result.getSummaries());

            dashboardFragment.setBillPayData(accounts,
                                             customers,
                                             paymentExtensions,
                                             summaries);

            HomeSharedViewModel.HomeScreenUiState uiState
                    = viewModel.getHomeScreenUiState().getValue();
            // The first load, or any load made before the theme is done, goes through theme setup.
            // Later loads skip straight to completion using the new summaries.
            if (uiState == null || !uiState.getThemeInitStatus().isDone()) {
                initHomeUiState(summaries); // Theme processing should get kicked
            } else {
                onHomeScreenUiStateLoadCompleted(summaries);
            }

            return null;
        };

        final Function1<Throwable, Unit> onError = (throwable) -> {

            // Errors are rethrown wrapped. Every other throwable is treated as an Exception.
            if (throwable instanceof Error) {
                throw new Error(throwable);
            }

            Exception exception = (Exception)throwable;

            // A DataProviderException with code 400 gets the no-internet message. Anything else
            // goes first to maybeHandleException, and the generic message appears only when that
            // returns false.
            if (exception instanceof DataProviderException
                    && ((DataProviderException) exception).getResultCode() == 400) {
                showMessageDialog(getString(R.string.generic_dialog_title_error),
                                  getString(R.string.account_text_unable_to_get_accounts_no_internet),
                                  true,
                                  ERROR_DIALOG_TAG);
            } else {
                if (!maybeHandleException(exception)) {
                    showMessageDialog(getString(R.string.generic_dialog_title_error),
                            getString(R.string.account_text_unable_to_get_accounts),
                            true,
                            ERROR_DIALOG_TAG);
                }
            }

            return null;
        };

        final Function0<Unit> onLoading = () -> {
            showLoading();
            return null;
        };

        // An empty string is used when no email is stored. The value goes to the view model along
        // with forceRefresh.
        String email = preferences.getString("email", "");

        billPayViewModel.getBillPayData(email, forceRefresh, null, null)
                .observe(this, new LoadableResourceObserver<>(onSuccess, onError, onLoading));
    }

    private void initHomeUiState(ArrayList<ConsumerReadMeterSummary> summaries) {
        // Only a change of the theme status counts here: a later change of the state (the custom
        // prompt loaded, the dialogs seen) must not load the dashboard and build the drawer again.
        Transformations.distinctUntilChanged(Transformations.map(viewModel.getHomeScreenUiState(),
                HomeSharedViewModel.HomeScreenUiState::getThemeInitStatus)).observe(this, (status) -> {
            // LOADING shows the spinner. NEW_THEME restarts the activity so the theme can apply,
            // and the view model keeps the status across the restart. DONE finishes the home setup
            // with the summaries captured by this call.
            switch (status) {
                case LOADING:
                    showLoading();
                    break;

                case NEW_THEME:
                    recreate();
                    break;

                case DONE:
                    onHomeScreenUiStateLoadCompleted(summaries);
                    break;
            }
        });

        // Called after the observer is attached, so a status the view model sets here is still
        // seen.
        viewModel.initHomeScreenState();
    }

    /**
     * Voting appears only when the coop enables it and the current user is not secondary. The
     * toolbar and usage come next, then the account data. Contact Us options come last, and their
     * callbacks remove the loading indicator.
     */
    private void onHomeScreenUiStateLoadCompleted (ArrayList<ConsumerReadMeterSummary> summaries) {

        if (coopSettings.getVoteNowButtonEnabled() && !PreferencesExtensionKt.currentUserIsSecondary(preferences)) {
            dashboardFragment.setupVoteNow();
        }

        showToolbar();

        getUsageData();
        setAccountsAndSummaries(accounts, customers, summaries);

        getContactUsOptions(); // Kicks off setupGadgets()
    }

    private void getContactUsOptions() {
        contactUsOptionsViewModel = new ViewModelProvider(this).get(ContactUsOptionsViewModel.class);

        // On success the options are saved before the gadgets are built. fetchCustomPromptData
        // then updates the shared state, which lets showCustomPromptIfNeeded show the prompt.
        final Function1<CoopContactUsOptions, Unit> onSuccess = (result) -> {
            ContactUsPreferences.Companion.saveCoopContactUsOptions(this.getApplicationContext(), preferenceManager, result);

            dashboardFragment.setupGadgets();
            viewModel.fetchCustomPromptData();
            dashboardFragment.addServiceOverviewOptionsIfEnabled();
            removeLoading();
            return null;
        };

        final Function1<Throwable, Unit> onError = (result) -> {
            //If we can't get Contact Us Options, then we will just disable all the Options

            CoopContactUsOptions options = new CoopContactUsOptions(false, false, false, false, false, false, false);
            // Saving all-false options lets the gadgets build as usual. This path does not fetch
            // the custom prompt.
            ContactUsPreferences.Companion.saveCoopContactUsOptions(this.getApplicationContext(), preferenceManager, options);

            dashboardFragment.setupGadgets();
            dashboardFragment.addServiceOverviewOptionsIfEnabled();
            removeLoading();
            return null;
        };

        // Does nothing, because the bill-pay load has already shown the loading indicator.
        final Function0<Unit> onLoading = () -> {
            return null;
        };

        // Uses the accounts from the last successful bill-pay load.
        contactUsOptionsViewModel.getAllCoopContactUsOptions(accounts, false)
                .observe(this, new LoadableResourceObserver<>(onSuccess, onError, onLoading));
    }

    /**
     * Picks which account, service location and industry the home usage panel shows. It then asks
     * the dashboard for either Bidgely data or the older usage data, or hides the panel.
     */
    private void getUsageData() {
        CoopSettings coopSettings = getCoopSettings();
        long accountID;
        String serviceLocationID;
        String industry;
        boolean useOldUsage = false;

        // When coopSettings is null, useOldUsage stays false and the industry map is empty.
        if (coopSettings != null) {
            useOldUsage = coopSettings.getShowUsageExplorer();
        }

        Map<String, String> serviceToIndustryMap;

        if (coopSettings != null) {
            serviceToIndustryMap = coopSettings.getServiceToIndustryMap();
        } else {
            serviceToIndustryMap = new HashMap<>();
        }

        // The saved selection from the usage screen is the first choice.
        accountID = SelectedAccountUsagePreferences.Companion.getAccountID(getBaseContext(), preferenceManager);
        serviceLocationID = SelectedAccountUsagePreferences.Companion.getServiceLocation(getBaseContext(), preferenceManager);
        industry = SelectedAccountUsagePreferences.Companion.getIndustry(getBaseContext(), preferenceManager);

        ArrayList<Account> validAccounts = UtilServiceLocation.Companion.getValidAccounts(accounts, getCoopConfiguration());

        // Sorting makes "first account" a stable choice for the fallback below.
        Collections.sort(validAccounts, UtilAccount.ACCOUNT_NUMBER_AND_SERVICE_COMPARATOR);

        // The saved account counts as still present when the account number matches. The service
        // location is not compared.
        boolean hasPreviouselySelectedAccount = false;
        for (Account account : validAccounts) {
            if (account.getSummary().getId().getAcctNbr() == accountID) {
                hasPreviouselySelectedAccount = true;
                break;
            }
        }

        //Fall back to the first Bidgely-eligible account
        if (!useOldUsage && !isBidgelyHomeSupported(coopSettings, accountID, serviceLocationID, industry)) {
            // Reached only when the usage explorer is off and the saved selection cannot show
            // Bidgely data. The panel is hidden when no eligible account is found.
            BidgelyEligibleAccountInfo info = UtilBidgely.Companion.findFirstBidgelyEligibleAccount(UtilBidgely.Companion.retrieveBidgelyInfo(preferenceManager));
            if (info == null) {
                dashboardFragment.hideUsageContainer();
                return;
            }
            accountID = info.getAccountId();
            serviceLocationID = String.valueOf(info.getServiceLocationId());
            //just take the first service
            industry = UtilCollection.toArrayList(info.getServices()).get(0).getIndustry().name();
            // The first eligible account is checked again. For example, if its first service is
            // water, the industry is neither electric nor gas, so the panel is hidden.
            if (isBidgelyHomeSupported(coopSettings, accountID, serviceLocationID, industry)) {
                dashboardFragment.getHomeScreenBidgelyData(Long.toString(accountID), serviceLocationID,
                        industry);
                return;
            } else {
                dashboardFragment.hideUsageContainer();
                return;
            }
        }

        // When the saved account is absent, the first sorted valid account and its primary service
        // are used. The industry comes from the settings map, and an unmapped service gives null,
        // which fails the Bidgely check.
        if (!hasPreviouselySelectedAccount && !validAccounts.isEmpty()) {
            Account firstAccount = validAccounts.get(0);
            List<String> services = UtilAccount.getPrimaryService(firstAccount);
            accountID = firstAccount.getSummary().getId().getAcctNbr();
            serviceLocationID = firstAccount.getSummary().getPrimaryServiceLocation();
            industry = serviceToIndustryMap.get(services.get(0));
        }

        // When Bidgely cannot be used, the older usage view gets the chosen account and the valid
        // list, and is told whether the saved account was found.
        if (isBidgelyHomeSupported(coopSettings, accountID, serviceLocationID, industry)) {
            dashboardFragment.getHomeScreenBidgelyData(Long.toString(accountID), serviceLocationID,
                    industry);
        } else {
            //not supported fall back to old usage
            dashboardFragment.getHomeScreenUsageData(forceRefresh, Long.toString(accountID), serviceLocationID,
                    industry, hasPreviouselySelectedAccount, validAccounts);
        }
    }


    private boolean isBidgelyHomeSupported(CoopSettings coopSettings, long accountID, String serviceLocationID, String industry) {
        // True only when Bidgely settings exist, integration and energy breakdown are both on, and
        // the industry matches the electric or gas label ignoring case. Because && stops early,
        // the stored JSON is parsed only after all these checks pass.
        return coopSettings != null &&
                coopSettings.getMobileBidgelySettings() != null &&
                coopSettings.getMobileBidgelySettings().getBidgelyIntegrationEnabled() &&
                coopSettings.getMobileBidgelySettings().getShowEnergyBreakdown() &&
                industry != null &&
                (industry.equalsIgnoreCase(Industry.ELECTRIC.getLabel()) || industry.equalsIgnoreCase(Industry.GAS.getLabel()))
                && isAccountBidgelyEligible(accountID, serviceLocationID, industry);
    }

    /**
     * Parses the stored set of eligible accounts and asks UtilBidgely which industries that
     * account and location qualify for. It then checks whether the selected industry's enum is
     * among them.
     */
    private Boolean isAccountBidgelyEligible(long accountID, String serviceLocationID, String selectedIndustry) {
        String infoJson = preferenceManager.getProviderPreferences().
                getString("bidgelyEligibleAccountInfo", "");

        Gson gson = new Gson();
        // A TypeToken subclass keeps the generic Set element type, which Gson needs to build
        // BidgelyEligibleAccountInfo objects instead of maps.
        Type bidgelyInfoSetType = new TypeToken<Set<BidgelyEligibleAccountInfo>>() {
        }.getType();
        Set<BidgelyEligibleAccountInfo> bidgelyInfoSet = gson.fromJson(infoJson, bidgelyInfoSetType);

        Set<Industry> industries = UtilBidgely.
                Companion.getEligibleIndustriesForAccountAndServiceLocation(accountID, serviceLocationID, bidgelyInfoSet);

        return industries.contains(Industry.getIndustryByName(selectedIndustry));
    }
}
