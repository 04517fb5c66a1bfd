/*
 * Serves as the common base for the app's screens. onCreate injects dependencies, loads the coop
 * configuration and restores saved loading, error and first-creation state. handleOnCreate and
 * handleOnPostCreate then fill static account, customer and payment-extension fields shared by
 * every instance, fetch contact-us options and finally build the navigation drawer. setContentView
 * wraps each subclass layout in a base layout, adding a drawer and toolbar when logged in.
 * Fragment and dialog transactions requested while isRunning is false are queued and committed in
 * onPostResume. A broadcast receiver and the menu's action view keep the unread-notification badge
 * in step with the repository.
 */
package coop.nisc.android.core.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProviders;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.otto.Bus;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ServiceProviderContext;
import coop.nisc.android.core.application.NiscMobileApplication;
import coop.nisc.android.core.concurrent.ContextPauseHandler;
import coop.nisc.android.core.database.repository.AccountRepository;
import coop.nisc.android.core.database.repository.NotificationRepository;
import coop.nisc.android.core.dependencyinjection.Scopes;
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick;
import coop.nisc.android.core.dependencyinjection.provider.Injector;
import coop.nisc.android.core.extensions.activity.ActivityExtensionKt;
import coop.nisc.android.core.log.impl.Logger;
import coop.nisc.android.core.model.AnalyticsModel;
import coop.nisc.android.core.pojo.account.Account;
import coop.nisc.android.core.pojo.account.AccountRetrievalResult;
import coop.nisc.android.core.pojo.contactus.CoopContactUsOptions;
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer;
import coop.nisc.android.core.pojo.payment.PaymentExtension;
import coop.nisc.android.core.pojo.reading.ConsumerReadMeterSummary;
import coop.nisc.android.core.pojo.utility.ConfigurationManager;
import coop.nisc.android.core.pojo.utility.CoopConfiguration;
import coop.nisc.android.core.pojo.utility.CoopDetail;
import coop.nisc.android.core.pojo.utility.CoopSettings;
import coop.nisc.android.core.preference.ContactUsPreferences;
import coop.nisc.android.core.preference.PreferenceManager;
import coop.nisc.android.core.receiver.AutoLogoutReceiver;
import coop.nisc.android.core.server.service.NotificationService;
import coop.nisc.android.core.smarthubwifi.ui.activity.WIFIManageDevicesHomeActivity;
import coop.nisc.android.core.smarthubwifi.viewmodel.WIFISetupViewModel;
import coop.nisc.android.core.ui.dialog.BaseDialogFragment;
import coop.nisc.android.core.ui.dialog.ConfirmationDialogFragment;
import coop.nisc.android.core.ui.dialog.InvalidAuthDialogFragment;
import coop.nisc.android.core.ui.dialog.ProgressDialogFragment;
import coop.nisc.android.core.ui.fragment.BaseFragment;
import coop.nisc.android.core.ui.fragment.BaseListFragment;
import coop.nisc.android.core.ui.fragment.MessageDialogFragment;
import coop.nisc.android.core.ui.widget.ContentEmptyProgressView;
import coop.nisc.android.core.ui.widget.CustomSnackbar;
import coop.nisc.android.core.ui.widget.MemberNavigationDrawer;
import coop.nisc.android.core.ui.widget.NavigationDrawer;
import coop.nisc.android.core.util.ActivityHelper;
import coop.nisc.android.core.util.DeferredDialogTransaction;
import coop.nisc.android.core.util.DeferredFragmentTransaction;
import coop.nisc.android.core.util.IntentFactory;
import coop.nisc.android.core.util.UtilAccount;
import coop.nisc.android.core.util.UtilEdgeToEdge;
import coop.nisc.android.core.util.UtilEdgeToEdgeKt;
import coop.nisc.android.core.util.UtilPrimaryColors;
import coop.nisc.android.core.util.UtilString;
import coop.nisc.android.core.viewmodel.BaseActivityViewModel;
import coop.nisc.android.core.viewmodel.LoadableResourceObserver;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import toothpick.Scope;
import toothpick.Toothpick;

/**
 * Overrides the {@link android.app.Activity} page from the Android framework.
 *
 * Purpose is to allow for generic functionality used for all {@link android.app.Activity} extending
 * objects.
 */
public abstract class BaseActivity
        extends AppCompatActivity
        implements NiscActivity, BaseFragment.LoadingListener, BaseDialogFragment.DialogLoadingListener,
        BaseListFragment.LoadingListener {
    // Saved instance state keys
    private static final String IS_RUNNING = "isRunning";
    /**
     * Key for the view ids whose first-creation listeners have already run. They are saved as an
     * int array so that a recreated activity skips those listeners instead of running them again.
     */
    private static final String FIRST_CREATION_IDS = "idsRanForFirstCreation";

    /**
     * These four lists are static, so they are shared by every BaseActivity instance and outlive
     * any single activity. handleOnPostCreate refetches only when accounts is empty or customers
     * or paymentExtensions is null.
     */
    private static ArrayList<Account> accounts;
    private static ArrayList<Customer> customers;
    private static List<PaymentExtension> paymentExtensions;
    /**
     * May stay null, because setupNavigationDrawer does not require it before building the drawer.
     */
    private static ArrayList<ConsumerReadMeterSummary> summaries;

    /**
     * Stored and returned only through the LoadingListener setters and getters. showProgressDialog
     * takes its own title and message and does not read these.
     */
    private String progressDialogTitle;
    private String progressDialogMsg;

    /**
     * Dialog tag used by showGenericErrorMessageDialog. Because showDialogFragment checks for an
     * existing fragment under a tag, repeated generic errors share one back-stack entry.
     */
    public static String GENERIC_ERROR_TAG = "genericErrorTag";
    /**
     * Keys under which the loading flag, error flag and error text are written in
     * onSaveInstanceState and read back in onCreate.
     */
    private String LOADING = "loading";
    private String IN_ERROR_STATE = "inErrorState";
    private String ERROR_MESSAGE = "errorMessage";

    /**
     * Used for activity's that might not require the User to be logged in.
     *
     * @see #setLoggedIn(boolean)
     */
    private boolean isLoggedIn = true;
    private boolean showCommunicationContactOption = false;
    private boolean showOutageContactOption = false;
    /**
     * Set by showLoading and removeLoading, saved across recreation and reapplied to the indicator
     * in every onResume. enableNavigation hides the indicator only while this is false.
     */
    private boolean loading = false;
    /**
     * Set only by showError. Nothing in this class sets it back to false, so once set, every later
     * onResume shows the error view again with errorMessage.
     */
    private boolean inErrorState = false;
    private String errorMessage = "";
    /**
     * Set by hideMenuBarNotifications. It only takes effect on the next onPrepareOptionsMenu and
     * stops updateNotificationCount from touching the badge.
     */
    private boolean hideNotifications = false;
    /**
     * Starts true, so transactions requested during a fresh onCreate are committed immediately. It
     * is false from onPause until the end of the next onResume, and while it is false
     * replaceFragment, showDialogFragment and dismissDialogFragment queue their work.
     */
    private boolean isRunning = true;

    /**
     * FIFO queues drained by onPostResume in insertion order. All fragment transactions are
     * committed before any dialog transaction.
     */
    private ArrayDeque<DeferredFragmentTransaction> deferredFragmentTransactions =
            new ArrayDeque<>();
    private ArrayDeque<DeferredDialogTransaction> deferredDialogTransactions = new ArrayDeque<>();
    /**
     * Listeners registered before the lifecycle reached CREATED. runFirstCreationListeners runs
     * them once during onCreate and then empties the list.
     */
    private final ArrayList<OnFirstCreationListenerImpl> firstCreationListeners = new ArrayList<>();
    /**
     * View ids whose listener has already run. shouldRunListener checks this list so that each id
     * fires at most once per saved-state lineage.
     */
    private final ArrayList<Integer> idsRanForFirstCreation = new ArrayList<>();

    /**
     * Non-null only after setToolBar has run. hasToolbar and setTitle use it to tell whether the
     * page has a toolbar.
     */
    private TextView toolBarTitle;
    /**
     * Injected from the root scope in onCreate before super.onCreate. It must be non-null for
     * setupNavigationDrawer to build a drawer.
     */
    @Inject
    protected PreferenceManager preferenceManager;
    /**
     * Stays null until setupNavigationDrawer finds all of its data, so every caller of
     * getNavigationDrawer checks for null except disableNavigationDrawer.
     */
    protected MemberNavigationDrawer navigationDrawer;
    /**
     * This field and the three below are captured anew on each onPrepareOptionsMenu. They are null
     * before the menu is first prepared, and the badge and click helpers check for that.
     */
    protected MenuItem notificationMenuItem;
    FrameLayout notificationHolder;
    private FrameLayout notificationCountHolder;
    private TextView notificationCount;
    @Inject
    protected ServiceProviderContext serviceProviderContext;
    /**
     * Read by updateNotificationCount for the unread count.
     */
    @Inject
    NotificationRepository notificationRepository;
    /**
     * spinny progress bar.
     */
    private ContentEmptyProgressView loadingIndicator;
    /**
     * view shown when something goes in error state. i.e. no network connection
     */
    private ViewGroup emptyCont;

    @Inject
    public AnalyticsModel analyticsModel;
    /**
     * Registered in onResume and unregistered in onPause, so bus events reach this activity only
     * while it is resumed.
     */
    @Inject
    protected Bus bus;
    /**
     * Receives this activity as its context and is resumed in onResume and paused in onPause.
     * onDestroy clears the context only if it still points here.
     */
    @Inject
    ContextPauseHandler contextPauseHandler;

    FirebaseAnalytics mFirebaseAnalytics;
    private BaseActivityViewModel baseActivityViewModel;

    /**
     * Resolved in handleOnCreate and again inside the bill-pay success callback.
     */
    AccountRepository accountRepository;
    private Scope scope;
    /**
     * Loaded once in onCreate. getCoopSettings and updateNotificationCount read settings from it.
     */
    private CoopConfiguration coopConfiguration;
    private ConfigurationManager configurationManager;
    /**
     * ActivityHelper instance.
     */
    protected ActivityHelper activityHelper;
    private WIFISetupViewModel wifiSetupViewModel;

    /**
     * Order matters here. Injection and edge-to-edge setup run before super.onCreate, so injected
     * fields are already set when the framework restores state. activityHelper and
     * configurationManager exist before the restored flags and the handleOnCreate hook run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Inject dependencies
        scope = Toothpick.openScopes(Scopes.ROOT);
        Toothpick.inject(this, scope);

        UtilEdgeToEdgeKt.enableEdgeToEdge(this, savedInstanceState);

        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Created after super.onCreate. onStart, the options menu, logout, exception handling and
        // the drawer all dereference it.
        activityHelper = ActivityHelper.createInstance(this, getInjector());
        activityHelper.onCreate(savedInstanceState);

        configurationManager = getInjector().getInstance(ConfigurationManager.class);

        try {
            // A failure is logged with its cause and rethrown as IllegalStateException without the
            // cause, so creation stops before any saved state is restored.
            coopConfiguration = configurationManager.getCoopConfiguration();
        } catch (Exception e) {
            Logger.e(this.getClass(), e.getMessage(), e);
            throw new IllegalStateException(
                    "An exception occurred while trying to get the coop configuration.");
        }

        CustomSnackbar.Companion.registerActivityForSnackbarDisplay(this);

        // If the state is being restored, check for saved state values
        if (savedInstanceState != null) {
            // Each flag defaults to false when its key is absent. errorMessage becomes null in
            // that case, and showErrorView would then set null text.
            loading = savedInstanceState.getBoolean(LOADING, false);
            inErrorState = savedInstanceState.getBoolean(IN_ERROR_STATE, false);
            errorMessage = savedInstanceState.getString(ERROR_MESSAGE);
            // onSaveInstanceState normally runs after onPause, when isRunning is false. A
            // recreated activity therefore usually starts with isRunning false and queues
            // transactions until its first onPostResume.
            isRunning = savedInstanceState.getBoolean(IS_RUNNING);

            // Restore ids of fragments that have already run first creation listeners
            int[] savedIds = savedInstanceState.getIntArray(FIRST_CREATION_IDS);
            if (savedIds != null) {
                // Restores the ids before runFirstCreationListeners runs, so listeners for views
                // already handled by the previous instance are filtered out.
                Arrays.stream(savedIds).boxed().forEach(idsRanForFirstCreation::add);
            }
        }

        // Run first creation listeners
        runFirstCreationListeners();

        // Runs after the saved state has been restored. Subclasses that override handleOnCreate
        // without calling super skip the receiver registration that onDestroy later unregisters.
        handleOnCreate();
    }

    /**
     * setLoggedIn must be called before super.onCreate for this to see false. When logged out,
     * accounts becomes an empty list and customers is cleared, so the next logged-in activity
     * finds missing data and refetches.
     */
    protected void handleOnCreate() {
        addNotificationReceiver();
        accountRepository = getInjector().getInstance(AccountRepository.class);
        accounts = isLoggedIn ? accountRepository.getAccounts(null) : new ArrayList<Account>();
        if (!isLoggedIn) {
            customers = null;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        handleOnPostCreate();
    }

    protected void handleOnPostCreate() {
        try {
            // Takes one of three paths. Logged in with missing data starts the bill-pay fetch,
            // which chains into the contact-us fetch. Logged in with data but no stored contact
            // options fetches only those. Logged in with everything stored goes straight to
            // enableNavigation, and a logged-out page does nothing. Any exception is printed and
            // swallowed.
            if ((accounts.isEmpty() || customers == null || paymentExtensions == null) && isLoggedIn) {
                showLoadingView();
                getBillPayData();
            } else if(isLoggedIn){
                if (ContactUsPreferences.Companion.getCoopContactUsOptions(getApplicationContext(), preferenceManager) == null) {
                    getContactUsOptions();
                } else {
                    enableNavigation();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        // The shared logout flag is cleared first, so only the first activity to start acts on it.
        // The logout itself happens only when a provider is selected and an email is stored. A
        // utility that needs a newer app shows the store dialog, which handles the logout itself.
        if (!NiscMobileApplication.isWifiApp() && NiscMobileApplication.shouldSendToMarket) {
            // The flag is cleared before the redirect, so activities started afterwards in the
            // same process do not redirect again. These three branches are checked in order, at
            // most one runs per start, and the wifi app skips them all.
            NiscMobileApplication.shouldSendToMarket = false;
            activityHelper.sendToMarket(this);
        } else if (!NiscMobileApplication.isWifiApp() && NiscMobileApplication.shouldLogout()) {
            final ActivityHelper activityHelper = this.activityHelper;
            NiscMobileApplication.setShouldLogout(false);

            final SharedPreferences prefs = getInjector().getInstance(SharedPreferences.class);
            // Example: with a provider selected and a stored email such as a non-empty string,
            // logout runs. If either is missing, the flag is still consumed and nothing else
            // happens.
            if (serviceProviderContext.hasCurrentServiceProvider()
                    && !UtilString.isNullOrEmpty(prefs.getString("email", null))) {
                Logger.w(BaseActivity.class, "Logging out from BaseActivity");
                activityHelper.logout(this, false);
            }
        } else if (!NiscMobileApplication.isWifiApp() && NiscMobileApplication.shouldSelectProvider) {
            // Cleared before selectProvider so that only this start triggers provider selection.
            NiscMobileApplication.shouldSelectProvider = false;
            activityHelper.selectProvider(this);
        }

        super.onStart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(LOADING, loading);
        outState.putBoolean(IN_ERROR_STATE, inErrorState);
        outState.putString(ERROR_MESSAGE, errorMessage);
        outState.putBoolean(IS_RUNNING, isRunning);
        // Converted to a primitive int array to match the getIntArray read in onCreate.
        outState.putIntArray(FIRST_CREATION_IDS,
                idsRanForFirstCreation.stream().mapToInt(Integer::intValue).toArray());
    }

    /**
     * Registers the {@link #bus} and restores the loading and error views.
     */
    @Override
    protected void onResume() {
        super.onResume();

        bus.register(this);

        // Reapplies the stored flags because the views may have been recreated since the flags
        // were last set.
        if (loading) {
            showLoadingView();
        } else {
            removeLoadingView();
        }

        if (inErrorState) {
            showErrorView(errorMessage);
        }

        // Paired with scheduleAlarm in onPause. When switching screens, the old activity's pause
        // schedules the alarm and the new one's resume cancels it, so the alarm stays set only
        // while no BaseActivity is resumed.
        AutoLogoutReceiver.cancelAlarm(getApplicationContext());

        contextPauseHandler.setContext(this);
        contextPauseHandler.resume();

        // Close drawer if it was previously open
        if (getNavigationDrawer() != null) {
            getNavigationDrawer().closeDrawer();
        }

        updateNotificationCount();

        // Set last, so a transaction requested from a subclass's onResume is still queued and gets
        // committed in onPostResume.
        isRunning = true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        bus.unregister(this);

        AutoLogoutReceiver.scheduleAlarm(getApplicationContext());

        contextPauseHandler.pause();

        // From here on, fragment and dialog transactions are queued. This keeps commits away from
        // the window after state is saved, where the framework rejects them.
        isRunning = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in handleOnCreate. Unregistering a receiver that was never
        // registered makes the framework throw IllegalArgumentException.
        unregisterNotificationReceiver();

        // Another activity may already have resumed and taken over the handler. Clearing it only
        // when it still holds this one avoids detaching that newer activity.
        if (contextPauseHandler.getContext() == this) {
            contextPauseHandler.setContext(null);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Commit any deferred fragment transactions
        while (!deferredFragmentTransactions.isEmpty()) {
            DeferredFragmentTransaction dt = deferredFragmentTransactions.remove();
            dt.commit();
        }

        // Commit any deferred dialog transactions
        while (!deferredDialogTransactions.isEmpty()) {
            DeferredDialogTransaction dt = deferredDialogTransactions.remove();
            dt.commitTransaction();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout passed in never becomes the root. The base layout is always set, and the
        // subclass layout is inflated into a stub inside it.
        super.setContentView(R.layout.base_activity_layout);

        ViewStub stub = (ViewStub) findViewById(R.id.base_stub);

        // Logged-in pages get the drawer layout with a toolbar, plus the loading indicator and
        // error container, so showLoadingView and showErrorView do nothing on logged-out pages.
        // setLoggedIn must come before this call.
        if (isLoggedIn) {
            stub.setLayoutResource(R.layout.base_navigation_drawer_layout);
            stub.inflate();
            setToolBar();

            ViewStub layoutStub = (ViewStub) findViewById(R.id.layout_stub);
            layoutStub.setLayoutResource(layoutResID);
            layoutStub.inflate();

            loadingIndicator = findViewById(R.id.loading_indicator);
            emptyCont = findViewById(R.id.empty_cont);
        } else {
            stub.setLayoutResource(layoutResID);
            stub.inflate();
            // Logged-out pages get a toolbar only when they use the single-pane toolbar layout.
            // Otherwise toolBarTitle stays null and setTitle does nothing.
            if (layoutResID == R.layout.activity_with_toolbar_singlepane) {
                setToolBar();
            }
        }
        // The inflated hierarchy must contain the top, left and right inset views, because
        // configureInsets uses them without null checks.
        configureInsets();
    }

    private void configureInsets() {
        // Each spacer view gets its listener from UtilEdgeToEdge, so the system-bar insets are
        // applied to these views rather than to the content.
        final View topInset = findViewById(R.id.top_inset);
        final View leftInset = findViewById(R.id.left_inset);
        final View rightInset = findViewById(R.id.right_inset);

        topInset.setOnApplyWindowInsetsListener(UtilEdgeToEdge.INSTANCE.getTopSpacerInsetsListener());
        leftInset.setOnApplyWindowInsetsListener(UtilEdgeToEdge.INSTANCE.getLeftSpacerInsetsListener());
        rightInset.setOnApplyWindowInsetsListener(UtilEdgeToEdge.INSTANCE.getRightSpacerInsetsListener());
    }

    private void setToolBar() {
        final Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        toolBarTitle = toolbar.findViewById(R.id.tool_bar_title);
        // The framework title is hidden so that only the custom toolBarTitle view shows the title
        // text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Shows the toolbar, even if it was previously hidden.
     */
    public void showToolbar() {
        findViewById(R.id.tool_bar).setVisibility(View.VISIBLE);
    }

    /**
     * Hides the toolbar.
     */
    public void hideToolbar() {
        findViewById(R.id.tool_bar).setVisibility(View.GONE);
    }

    /**
     * Returns true if the toolbar is available for the page
     */
    public boolean hasToolbar() {
        // Returns true only after setToolBar has captured the title view, whether on a logged-in
        // layout or the single-pane toolbar layout.
        return toolBarTitle != null;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Only applies when the activity has a toolbar title view
        if (toolBarTitle == null || title == null) {
            return;
        }

        // for non member always show title with title case
        boolean isNonMember = getCoopDetail() != null && getCoopDetail().getIsNonMember() && getClass() == WIFIManageDevicesHomeActivity.class;

        if (getClass() == HomeActivity.class || isNonMember) {
            toolBarTitle.setText(title.toString());
        } else {
            // Example: a title of "Billing" is shown as "BILLING" on most pages, and unchanged on
            // HomeActivity or the non-member Wi-Fi home page.
            toolBarTitle.setText(title.toString().toUpperCase());
        }

        String primaryTextColor = UtilPrimaryColors.Companion.getPrimaryTextColor();

        // Both colours come from UtilPrimaryColors as strings. Color.parseColor throws
        // IllegalArgumentException if one is not a valid colour string.
        toolBarTitle.setTextColor(Color.parseColor(primaryTextColor));
        getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(Color.parseColor(UtilPrimaryColors.Companion.getPrimaryColor())));

        super.setTitle(title);
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the string resource and goes through the same casing and colouring rules.
        setTitle(getString(titleId));
    }

    public void setAccountsAndSummaries(ArrayList<Account> mAccounts,
                                        ArrayList<Customer> mCustomers,
                                        ArrayList<ConsumerReadMeterSummary> mSummaries) {
        // Replaces the shared static lists for every instance. paymentExtensions is left
        // unchanged, so the drawer is rebuilt only if payment extensions were already loaded.
        accounts = mAccounts;
        customers = mCustomers;
        summaries = mSummaries;
        setupNavigationDrawer();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Every BaseActivity inflates the home menu. onPrepareOptionsMenu depends on the
        // notifications item and its action view being in that menu.
        getMenuInflater().inflate(R.menu.home_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled in order: the drawer gets the first chance, then the notifications item opens
        // NotificationActivity, then activityHelper and finally the framework.
        NavigationDrawer drawer = getNavigationDrawer();
        if (drawer != null && getNavigationDrawer().onOptionsItemSelected(item)) {
            return true;
        }

        if (item.getItemId() == R.id.options_menu_notifications) {
            Intent i = new Intent(this, NotificationActivity.class);
            startActivity(i);
            return true;
        }

        if ((activityHelper != null && activityHelper.onOptionsItemSelected(item)) ||
                super.onOptionsItemSelected(item)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared, so these views are captured again after every
        // invalidation.
        notificationMenuItem = menu.findItem(R.id.options_menu_notifications);
        FrameLayout notificationLayout =
                (FrameLayout) notificationMenuItem.getActionView();
        notificationCount = notificationLayout.findViewById(R.id.notification_count);
        notificationCountHolder =
                notificationLayout.findViewById(R.id.notification_count_holder);
        notificationHolder = notificationLayout.findViewById(R.id.notification_menu_holder);

        /**
         * Hide the notification count and notification icon if they have
         * specified to do that
         */
        if (hideNotifications) {
            // Hides the holder, count, icon and count holder. They are made invisible rather than
            // gone, so their space in the toolbar stays reserved.
            notificationHolder.setVisibility(View.INVISIBLE);
            notificationCount.setVisibility(View.INVISIBLE);

            View openDrawerButton = notificationLayout.findViewById(R.id.notification_icon);
            openDrawerButton.setVisibility(View.INVISIBLE);
            notificationCountHolder.setVisibility(View.INVISIBLE);
        }

        notificationHolder.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps on the custom action view are not delivered as menu selections
                        // automatically, so they are forwarded to onOptionsItemSelected to open
                        // the notifications page.
                        onOptionsItemSelected(notificationMenuItem);
                    }
                });

        if (getNavigationDrawer() == null) {
            // Stays unclickable until a drawer exists. enableNavigation calls
            // enableNotificationClick once the drawer has been built.
            notificationHolder.setClickable(false);
        }

        if (!isLoggedIn) {
            removeNotificationItem();
        }

        // Refreshes the badge now, because the count views have only just been captured.
        updateNotificationCount();

        return super.onPrepareOptionsMenu(menu);
    }

    private void runFirstCreationListeners() {
        // The stream handles listeners one by one. If two pending listeners share an id, the first
        // records it and the second is filtered out, so only one of them runs.
        firstCreationListeners.stream().filter(listener -> shouldRunListener(listener.getViewId()))
                .forEach(listener -> {
                    listener.onFirstCreation(this);
                    idsRanForFirstCreation.add(listener.getViewId());
                });

        firstCreationListeners.clear();
    }

    /**
     * Example: a call with viewId 5 after CREATED runs the listener and records 5. A later call
     * with 5, even in a recreated activity whose ids were restored, is ignored. Before CREATED,
     * the listener is queued for onCreate.
     */
    public void addOnFirstCreationListener(int viewId, OnFirstCreationListener listener) {
        if (shouldRunListener(viewId)) {
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
                listener.onFirstCreation(this);
                idsRanForFirstCreation.add(viewId);
            } else {
                firstCreationListeners.add(new OnFirstCreationListenerImpl(viewId, listener));
            }
        }
    }

    private boolean shouldRunListener(int viewId) {
        // A linear search of the recorded ids, which is enough for the few views that register.
        return !idsRanForFirstCreation.contains(viewId);
    }

    @Override
    public void setProgressDialogMsg(String progressDialogMsg) {
        this.progressDialogMsg = progressDialogMsg;
    }

    @Override
    public String getProgressDialogTitle() {
        return progressDialogTitle;
    }

    @Override
    public void setProgressDialogTitle(String progressDialogTitle) {
        this.progressDialogTitle = progressDialogTitle;
    }

    @Override
    public String getProgressDialogMessage() {
        return progressDialogMsg;
    }

    /**
     * Back-key cancellation is off in this overload.
     */
    public void showProgressDialog(final String dialogTitle, final String dialogMsg,
                                   final boolean cancellable, final String dialogTag) {
        showProgressDialog(dialogTitle, dialogMsg, cancellable, false, dialogTag);
    }

    public void showProgressDialog(final String dialogTitle, final String dialogMsg,
                                   final boolean cancellable, final boolean cancellableOnBackKey,
                                   final String dialogTag) {
        // Nothing is shown once the activity is finishing. Otherwise showDialogFragment either
        // shows the dialog now or queues it until onPostResume.
        if (!isFinishing()) {
            DialogFragment fragment =
                    ProgressDialogFragment.newInstance(dialogTitle, dialogMsg, cancellable,
                            cancellableOnBackKey);

            showDialogFragment(fragment, dialogTag);
        }
    }

    public void hideProgressDialog(String dialogTag) {
        dismissDialogFragment(dialogTag);
    }

    public void showMessageDialog(final String title, final String message,
                                  final boolean finishActivityOnDismiss, final String dialogTag) {
        DialogFragment fragment = new MessageDialogFragment.Builder(title, message)
                .finishActivityOnDismiss(finishActivityOnDismiss)
                .build();

        // The builder runs before the finishing check, so when finishing, the built fragment is
        // simply dropped.
        if (!isFinishing()) {
            showDialogFragment(fragment, dialogTag);
        }
    }

    public void showMessageDialog(final String title, final String message,
                                  final boolean finishActivityOnDismiss,
                                  final boolean cancellable,
                                  final boolean treatDismissAsAcceptance,
                                  final String dialogTag) {
        DialogFragment fragment = new MessageDialogFragment.Builder(title, message)
                .finishActivityOnDismiss(finishActivityOnDismiss)
                .cancelable(cancellable)
                .treatDismissAsAcceptance(treatDismissAsAcceptance)
                .build();

        if (!isFinishing()) {
            showDialogFragment(fragment, dialogTag);
        }
    }

    public void showMessageDialogWithCancelButton(final String title, final String message,
                                                  final String positiveButtonText,
                                                  final boolean finishActivityOnDismiss,
                                                  final String dialogTag) {
        DialogFragment fragment = new MessageDialogFragment.Builder(title, message)
                .finishActivityOnDismiss(finishActivityOnDismiss)
                .cancelable(true)
                .showCancelButton(true)
                .positiveButtonText(positiveButtonText)
                .build();

        if (!isFinishing()) {
            showDialogFragment(fragment, dialogTag);
        }
    }

    public void showGenericErrorMessageDialog(String message) {
        // A null message falls back to the generic error text. The dialog is built to finish the
        // activity on dismiss and uses GENERIC_ERROR_TAG.
        if (message == null) {
            message = getString(R.string.generic_dialog_msg_error);
        }
        showMessageDialog(getString(R.string.generic_dialog_title_error), message, true,
                GENERIC_ERROR_TAG);
    }

    public void showConfirmationDialog(String title, String message, boolean cancellable,
                                       String dialogTag) {
        if (!isFinishing()) {
            ConfirmationDialogFragment fragment =
                    ConfirmationDialogFragment.newInstance(title, message, cancellable);

            showDialogFragment(fragment, dialogTag);
        }
    }

    @Override
    public void showInvalidAuthDialog() {
        // Unlike the other dialog helpers, this one does not check isFinishing before showing.
        InvalidAuthDialogFragment fragment = InvalidAuthDialogFragment.Companion.newInstance();
        showDialogFragment(fragment, "InvalidAuthDialogFragment");
    }

    /**
     * Reached after contact-us options are stored, whether they were fetched, defaulted or already
     * present. The loading view stays up if a fragment has reported loading through showLoading.
     */
    protected void enableNavigation() {
        setupNavigationDrawer();

        enableNotificationClick();

        if (!loading) {
            removeLoadingView();
        }
    }

    public void setupNavigationDrawer() {
        // Returns silently until all six values are non-null. This is why the drawer appears only
        // after the bill-pay data arrives. summaries is not checked.
        if (accounts == null || customers == null || paymentExtensions == null || configurationManager == null || preferenceManager == null || activityHelper == null) {
            return;
        }

        // Each successful call builds a new drawer from the current static lists and replaces the
        // previous one.
        navigationDrawer =
                new MemberNavigationDrawer(this, accounts, customers, paymentExtensions, summaries, configurationManager, activityHelper, preferenceManager);
        showNavigationDrawer(true);
    }

    public void disableNavigationDrawer() {
        // The drawer must already exist, since this dereferences getNavigationDrawer without a
        // null check.
        getNavigationDrawer().lockNavDrawer();
        showNavigationDrawer(false);
    }

    public void showNavigationDrawer(boolean state) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Passing true shows the home/up button that the drawer uses, and false hides it.
            getSupportActionBar().setDisplayHomeAsUpEnabled(state);
        }
    }

    public void removeNotificationItem() {
        // Only has an effect once the menu has been prepared. onPrepareOptionsMenu calls it for
        // logged-out pages.
        if (notificationMenuItem != null) {
            notificationMenuItem.setVisible(false);
        }
    }

    public void enableNotificationClick() {
        if (notificationHolder != null) {
            notificationHolder.setClickable(true);
        }
    }

    public void disableNotificationClick() {
        if (notificationHolder != null) {
            notificationHolder.setClickable(false);
        }
    }

    /**
     * Reads the member's accounts and messages again after {@link ActivityHelper#clearUserCache()},
     * as an activity that starts with none stored and the log-in do.
     */
    public void reloadUserData() {
        showLoadingView();
        getBillPayData();
        // The second argument passed to the intent factory is true here.
        NotificationService.enqueueWork(this, IntentFactory.getPullNotificationIntent(this, true));
    }

    private void getBillPayData() {
        try {
            // The view model is scoped to this activity. The observer is bound to this activity's
            // lifecycle, so callbacks arrive only while it is started.
            baseActivityViewModel = ViewModelProviders.of(this).get(BaseActivityViewModel.class);

            Function1<BaseActivityViewModel.BillPayData, Unit> onSuccess = new Function1<BaseActivityViewModel.BillPayData, Unit>() {
                @Override
                public Unit invoke(BaseActivityViewModel.BillPayData data) {
                    // The success path stores the results in the static fields and then starts the
                    // contact-us fetch, so the loading view remains until enableNavigation runs.
                    AccountRetrievalResult result = data.getAccountRetrievalResult();
                    List<Customer> customers = data.getCustomers();

                    accountRepository = getInjector().getInstance(AccountRepository.class);

                    // Any result code other than 300 is treated as invalid
                    int resultCode = result.getResultCode();
                    // The existing check stops the callback before any static field is changed, so
                    // the previous lists stay in place.
                    if (resultCode != 300) {
                        throw new IllegalStateException(
                                "Result code [" + resultCode + "] is invalid");
                    }

                    accounts = result.getAccounts();
                    // The cast requires the view model to return an ArrayList for customers.
                    BaseActivity.customers = (ArrayList<Customer>) customers;
                    paymentExtensions = data.getExtensions();

                    // Null entries are dropped before the summaries are handed to the drawer.
                    summaries =
                            UtilAccount.removeNullSummaries(result.getSummaries());

                    getContactUsOptions();
                    return null;
                }
            };

            Function1<Throwable, Unit> onError = new Function1<Throwable, Unit>() {
                @Override
                public Unit invoke(Throwable throwable) {
                    // A failure hides the spinner but leaves the static data unchanged. Error
                    // throwables are rethrown wrapped, and all other failures end here.
                    removeLoadingView();

                    if (throwable instanceof Error) {
                        throw new Error(throwable);
                    }
                    return null;
                }
            };

            Function0<Unit> onComplete = new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    return null;
                }
            };

            SharedPreferences prefs = getInjector().getInstance(SharedPreferences.class);
            // Falls back to an empty string when no email is stored, and that value is passed on
            // to the view model as is.
            String email = prefs.getString("email", "");

            baseActivityViewModel.getBillPayData(email, false)
                    .observe(this, new LoadableResourceObserver<>(onSuccess, onError, onComplete));

        } catch (Exception e) {
            removeLoadingView();
            e.printStackTrace();
        }
    }

    private void getContactUsOptions() {
        // Both the success and error paths end in enableNavigation, so a failed fetch does not
        // block the drawer.
        baseActivityViewModel = ViewModelProviders.of(this).get(BaseActivityViewModel.class);
        Function1<CoopContactUsOptions, Unit> onSuccess = new Function1<CoopContactUsOptions, Unit>() {
            @Override
            public Unit invoke(CoopContactUsOptions coopContactUsOptions) {

                ContactUsPreferences.Companion.saveCoopContactUsOptions(getApplicationContext(), preferenceManager, coopContactUsOptions);

                enableNavigation();

                return null;
            }
        };

        Function1<Throwable, Unit> onError = new Function1<Throwable, Unit>() {
            @Override
            public Unit invoke(Throwable throwable) {
                // default to all false
                ContactUsPreferences.Companion.saveCoopContactUsOptions(getApplicationContext(), preferenceManager, new CoopContactUsOptions(false, false, false, false, false, false, false));

                enableNavigation();
                return null;
            }
        };

        Function0<Unit> onComplete = new Function0<Unit>() {
            @Override
            public Unit invoke() {
                return null;
            }
        };

        // Uses the static accounts, so it expects them to have been loaded by handleOnCreate or
        // the bill-pay callback.
        baseActivityViewModel.getAllCoopContactUsOptions(accounts, false)
                .observe(this, new LoadableResourceObserver<>(onSuccess, onError, onComplete));
    }

    public Injector getInjector() {
        // Every lookup in this class goes through SmartHubToothpick's shared injector, rather than
        // through the scope field.
        return SmartHubToothpick.getInjector();
    }

    public ActivityHelper getActivityHelper() {
        return activityHelper;
    }

    public ConfigurationManager getConfigurationManager() {
        return configurationManager;
    }

    public CoopConfiguration getCoopConfiguration() {
        return coopConfiguration;
    }

    public CoopSettings getCoopSettings() {
        // Relies on onCreate having loaded coopConfiguration. It is called before onCreate would
        // dereference a null field.
        return coopConfiguration.getSettings();
    }

    public CoopDetail getCoopDetail() {
        try {
            // Looked up through the injector on every call rather than cached. Any failure is
            // logged and turned into IllegalStateException.
            return getInjector().getInstance(ConfigurationManager.class).getCoopDetail();
        } catch (Exception e) {
            Logger.e(this.getClass(), e.getMessage(), e);
            throw new IllegalStateException(
                    "An exception occurred while trying to get the coop detail.");
        }
    }

    /**
     * Synchronized on this activity, so concurrent callers read the field one at a time.
     */
    public synchronized ContextPauseHandler getContextPauseHandler() {
        return contextPauseHandler;
    }

    protected NavigationDrawer getNavigationDrawer() {
        return navigationDrawer;
    }

    /**
     * Shows or hides the action bar home icon and logo.
     *
     * @param isLogo true to show the icon and logo
     */
    protected void setActionBarIconEnabled(boolean isLogo) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(isLogo);
            actionBar.setDisplayUseLogoEnabled(isLogo);
        }
    }

    public boolean isLoggedIn() {
        return isLoggedIn;
    }

    /**
     * @param isLoggedIn false if not required to be logged in in order to view the page
     */
    public void setLoggedIn(boolean isLoggedIn) {
        this.isLoggedIn = isLoggedIn;
    }

    @Override
    public void removeLoading() {
        // Records the state as well as changing the view, so onResume and saved state reproduce it
        // after recreation.
        this.loading = false;
        removeLoadingView();
    }

    @Override
    public void showLoading() {
        this.loading = true;
        showLoadingView();
    }

    @Override
    public void showError(String errorText) {
        // Records the error, so every later onResume and any recreated instance shows the same
        // message again.
        this.inErrorState = true;
        this.errorMessage = errorText;
        showErrorView(errorText);
    }

    @Override
    public void showGenericErrorDialog(String message) {
        showGenericErrorMessageDialog(message);
    }

    @Override
    public void showMessage(String title, final String message,
                            final boolean finishActivityOnDismiss, final String dialogTag) {
        showMessageDialog(title, message, finishActivityOnDismiss, dialogTag);
    }

    public void showMessage(String title, final String message, final boolean finishActivityOnDismiss) {
        // Uses the generic message tag shared with fragments.
        showMessageDialog(title, message, finishActivityOnDismiss, BaseFragment.GENERIC_MESSAGE_TAG);
    }

    @Override
    public void showMessage(String title, final String message,
                            final boolean finishActivityOnDismiss, final boolean cancellable,
                            final String dialogTag) {
        // Dismissal is not treated as acceptance in this overload.
        showMessageDialog(title, message, finishActivityOnDismiss, cancellable, false, dialogTag);
    }

    @Override
    public void showMessage(String title, final String message,
                            final boolean finishActivityOnDismiss, final boolean cancellable,
                            final boolean treatDismissAsAcceptance, final String dialogTag) {
        showMessageDialog(title, message, finishActivityOnDismiss, cancellable,
                treatDismissAsAcceptance, dialogTag);
    }

    @Override
    public void removeProgress(String dialogTag) {
        hideProgressDialog(dialogTag);
    }

    @Override
    public void showProgress(String title, String message, boolean cancelable,
                             boolean cancellableOnBackKey, String dialogTag) {
        showProgressDialog(title, message, cancelable, cancellableOnBackKey, dialogTag);
    }

    /**
     * Does nothing without an indicator, which is the case on logged-out layouts or before
     * setContentView. It does not change the loading flag; removeLoading and showLoading do that.
     */
    private void removeLoadingView() {
        if (loadingIndicator != null) {
            loadingIndicator.showContentView();
        }
    }

    private void showLoadingView() {
        if (loadingIndicator != null) {
            loadingIndicator.showProgressView();
        }
    }

    @Override
    public void showConfirmation(String title, String message, boolean cancellable,
                                 String dialogTag) {
        showConfirmationDialog(title, message, cancellable, dialogTag);
    }

    @Override
    public void logoutFromFragment(Boolean global) {
        logout(global);
    }

    public static Bundle intentToFragmentArguments(Intent intent) {
        // Example: an intent with a data URI and an extra "id"=3 gives arguments holding "_uri"
        // with that URI and "id"=3. A null intent gives an empty bundle.
        Bundle arguments = new Bundle();
        if (intent == null) {
            return arguments;
        }

        final Uri data = intent.getData();
        if (data != null) {
            arguments.putParcelable("_uri", data);
        }

        final Bundle extras = intent.getExtras();
        if (extras != null) {
            arguments.putAll(intent.getExtras());
        }

        return arguments;
    }

    public static Intent fragmentArgumentsToIntent(Bundle arguments) {
        Intent intent = new Intent();
        if (arguments == null) {
            return intent;
        }

        // This reverses intentToFragmentArguments. "_uri" becomes the intent data and is then
        // removed from the extras, so only the other arguments remain as extras.
        final Uri data = arguments.getParcelable("_uri");
        if (data != null) {
            intent.setData(data);
        }

        intent.putExtras(arguments);
        intent.removeExtra("_uri");
        return intent;
    }

    public boolean maybeHandleException(Exception ex) {
        // Returns false without consulting activityHelper once the activity is finishing.
        return !isFinishing() && activityHelper.maybeHandleException(ex);
    }

    /**
     * Shown when screen goes into error state. i.e no network connection.
     *
     * @param message error text to display
     */
    public void showErrorView(String message) {
        // Does nothing on layouts without the error container. It only ever makes the container
        // visible; nothing here hides it.
        if (emptyCont == null) {
            return;
        }
        emptyCont.setVisibility(View.VISIBLE);
        TextView errorMsg = findViewById(R.id.error_card_error_text);
        errorMsg.setText(message);
    }

    public void logout(boolean global) {
        activityHelper.logout(this, global);
    }

    protected <T> T inject(Class<T> clazz) {
        return getInjector().getInstance(clazz);
    }

    public void hideMenuBarNotifications() {
        // The icons are hidden at the next onPrepareOptionsMenu. From now on
        // updateNotificationCount leaves the badge alone.
        this.hideNotifications = true;
    }

    protected void updateNotificationCount() {
        // Returns early until the menu views exist or when notifications are hidden.
        if (notificationCount == null || notificationRepository == null
                || notificationCountHolder == null || hideNotifications) {
            return;
        }

        long count = notificationRepository.getUnreadCount();
        boolean isNotificationsVisible = (getCoopConfiguration() != null
                && getCoopSettings() != null && getCoopSettings()
                .getShowSmarthubFeedsPage());

        // Example: 3 unread with the feeds page enabled shows a badge reading "3". Zero unread, or
        // the feeds page disabled, hides the badge.
        if (count == 0 || !isNotificationsVisible) {
            notificationCountHolder.setVisibility(View.GONE);
        } else {
            notificationCountHolder.setVisibility(View.VISIBLE);
            notificationCount.setText(String.valueOf(notificationRepository.getUnreadCount()));
        }
    }

    /**
     * Calls for {@link #updateNotificationCount()} when it receives the
     * reload notification intent action
     */
    private final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Filtered by action as well as by the IntentFilter, so only the reload broadcast
            // refreshes the badge.
            if ("coop.nisc.android.core.intent.action.RELOAD_NOTIFICATION".equals(intent.getAction())) {
                updateNotificationCount();
            }
        }
    };

    private void addNotificationReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("coop.nisc.android.core.intent.action.RELOAD_NOTIFICATION");
        // Registered from handleOnCreate and unregistered in onDestroy, so the badge updates for
        // the whole life of the activity, including while paused.
        ActivityExtensionKt.compatRegisterReceiver(this, notificationReceiver, filter);
    }

    protected void unregisterNotificationReceiver() {
        unregisterReceiver(notificationReceiver);
    }

    //region Activity interface methods
    @Override
    public void createReplaceFragmentTransaction(int containerViewId, Fragment fragment,
                                                 String tag, boolean addToBackStack) {
        // Fragments go through replaceFragment so that they follow the same deferral rules.
        replaceFragment(containerViewId, fragment, tag, addToBackStack);
    }

    /**
     * Replaces fragment with view ID to that specified by the
     * {@code contentContainerViewId} parameter. The replacement is
     * deferred until {@link #onPostResume()} if the activity is not running.
     *
     * @param contentContainerViewId ID of the view to replace with
     *                               the specified fragment
     * @param fragment               new fragment to load in view
     * @param fragmentTag            tag to assign fragment
     * @param addToBackStack         flag to specify if the new
     *                               fragment should be added to
     *                               the back stack
     */
    public void replaceFragment(final int contentContainerViewId, final Fragment fragment,
                                final String fragmentTag, final boolean addToBackStack) {
        // If activity is not running, store the request in deferred transactions to be executed
        // in onPostResume()
        if (!isRunning) {
            DeferredFragmentTransaction dt =
                    new DeferredFragmentTransaction(contentContainerViewId, fragment, fragmentTag,
                            addToBackStack) {
                        @Override
                        public void commit() {
                            // Reads the values captured at queue time, because the deferred object
                            // runs after this method has returned.
                            createReplaceTransaction(getContentFrameId(), getFragment(),
                                    getFragmentTag(), getAddToBackStack());
                        }
                    };

            deferredFragmentTransactions.add(dt);
        } else {
            createReplaceTransaction(contentContainerViewId, fragment, fragmentTag, addToBackStack);
        }
    }

    private void createReplaceTransaction(final int contentFrameId, final Fragment fragment,
                                          final String fragmentTag,
                                          final boolean addToBackStack) {
        FragmentManager childFM = getSupportFragmentManager();
        // Only attempt to replace the fragment if the fragment manager is available
        if (childFM != null && !childFM.isDestroyed()) {
            if (addToBackStack) {
                childFM.beginTransaction().replace(contentFrameId, fragment, fragmentTag)
                        .addToBackStack(fragmentTag).commit();
            } else {
                childFM.beginTransaction().replace(contentFrameId, fragment, fragmentTag).commit();
            }
        }
    }

    @Override
    public void createShowDialogFragmentTransaction(final DialogFragment fragment,
                                                    final String fragmentTag) {
        showDialogFragment(fragment, fragmentTag);
    }

    public void showDialogFragment(final DialogFragment dialogFragment, String dialogTag) {
        // Check if this dialog is currently set to the tag of the currently visible fragment
        // if so, replace with a fragment with dialog_msg tag
        final String GENERIC_TYPE = BaseFragment.GENERIC_MESSAGE_TAG;

        // When a single-pane activity's content fragment already uses the requested tag, the
        // dialog is filed under the generic message tag instead, so tag lookups and dismissals do
        // not pick up the content fragment.
        if (this instanceof BaseSinglePaneActivity
                && UtilString.equals(((BaseSinglePaneActivity) this).getFragmentTag(), dialogTag)) {
            dialogTag = GENERIC_TYPE;
        } else {
            Logger.d(BaseActivity.class,
                    "Replacing dialog tag with generic tag because it matches " +
                            "current " +
                            "fragment tag. Stop being a naughty developer.");
        }

        // Queued dialogs are committed in onPostResume after all queued fragment transactions.
        if (!isRunning) {
            DeferredDialogTransaction dt =
                    new DeferredDialogTransaction(dialogFragment, dialogTag) {
                        @Override
                        public void commitTransaction() {
                            createShowDialogTransaction(getDialogFragment(), getFragmentTag());
                        }
                    };

            deferredDialogTransactions.add(dt);
        } else {
            createShowDialogTransaction(dialogFragment, dialogTag);
        }
    }

    private void createShowDialogTransaction(final DialogFragment dialogFragment,
                                             final String dialogTag) {
        FragmentManager fm = getSupportFragmentManager();
        // Only attempt to show the dialog if the fragment manager is available
        if (fm != null && !fm.isDestroyed()) {
            FragmentTransaction ft = fm.beginTransaction();

            // Only add to the back stack if the dialogFragment is not already being displayed
            DialogFragment dialogFragmentInBackStack =
                    (DialogFragment) fm.findFragmentByTag(dialogTag);
            // Only the first dialog under a tag adds a back-stack entry. Example: showing two
            // dialogs with the same tag adds just one entry.
            if (dialogFragmentInBackStack == null) {
                ft.addToBackStack(null);
            }
            dialogFragment.show(ft, dialogTag);
        }
    }

    @Override
    public void createDismissDialogFragmentTransaction(String dialogTag) {
        dismissDialogFragment(dialogTag);
    }

    public void dismissDialogFragment(final String dialogTag) {
        // Dismissals use the same queue as show requests, so a queued dismiss runs after any show
        // requests queued before it.
        if (!isRunning) {
            // Transaction cannot be performed now, defer until onPostResume()
            DeferredDialogTransaction dt = new DeferredDialogTransaction(null, dialogTag) {
                @Override
                public void commitTransaction() {
                    createDismissDialogTransaction(getFragmentTag());
                }
            };

            deferredDialogTransactions.add(dt);
        } else {
            createDismissDialogTransaction(dialogTag);
        }
    }

    private void createDismissDialogTransaction(final String tag) {
        FragmentManager fm = getSupportFragmentManager();
        // Only attempt to dismiss the dialog if the fragment manager is available
        if (fm != null && !fm.isDestroyed()) {
            // Nothing happens when no fragment has that tag. The tag must belong to a
            // DialogFragment because of the cast.
            DialogFragment fragment = (DialogFragment) fm.findFragmentByTag(tag);
            if (fragment != null) {
                fragment.dismiss();
            }
        }
    }
    //endregion

    private static class OnFirstCreationListenerImpl implements OnFirstCreationListener {
        /**
         * Pairs a listener with its view id, so pending listeners can be filtered against the ids
         * that have already run.
         */
        private final int viewId;
        private final OnFirstCreationListener listener;

        public OnFirstCreationListenerImpl(int viewId, OnFirstCreationListener listener) {
            this.viewId = viewId;
            this.listener = listener;
        }

        public int getViewId() {
            return viewId;
        }

        @Override
        public void onFirstCreation(BaseActivity activity) {
            // Delegates unchanged to the wrapped listener.
            this.listener.onFirstCreation(activity);
        }
    }
}
