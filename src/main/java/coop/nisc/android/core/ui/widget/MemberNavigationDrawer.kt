/*
 * Builds the member's expandable navigation drawer from view-model state and turns taps on its
 * entries into activity launches. In init, a lifecycle-bound collector starts on the view model's
 * state, and Zendesk chat is initialised when configured. Each emission runs bindState, which
 * merges error and data into navDrawerOptionsData. When an emission is not loading,
 * bindNavDrawerData clears and refills the inherited header list and child map, and
 * addNavigationDataToDrawer attaches a fresh adapter and click listeners. Child entries are plain
 * label strings. The click handlers rebuild the same labels from the same settings and compare
 * them, so the labels work as identifiers and the two code paths must stay in step.
 */
package coop.nisc.android.core.ui.widget

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.view.View
import android.widget.ExpandableListView
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.extensions.preferences.registeredEmail
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.model.AnalyticsModel
import coop.nisc.android.core.model.NavigationDrawerGroupModel
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.pojo.bill.ClassCode
import coop.nisc.android.core.pojo.bill.RoundUpSettings
import coop.nisc.android.core.pojo.contactus.CoopContactUsOptions
import coop.nisc.android.core.pojo.exceptions.ProgramManagementLoadingException
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer
import coop.nisc.android.core.pojo.payment.PaymentExtension
import coop.nisc.android.core.pojo.reading.ConsumerReadMeterSummary
import coop.nisc.android.core.pojo.settings.SettingType
import coop.nisc.android.core.pojo.settings.autopay.AutoPaySettings
import coop.nisc.android.core.pojo.settings.navigationlabels.NavigationLabelSettings
import coop.nisc.android.core.pojo.utility.ConfigurationManager
import coop.nisc.android.core.pojo.utility.CoopSettings
import coop.nisc.android.core.preference.ContactUsPreferences
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.repository.smarthubsettings.SmarthubSettingsRepository
import coop.nisc.android.core.smarthubwifi.ui.activity.WIFICpeSelectActivity
import coop.nisc.android.core.ui.activity.BaseActivity
import coop.nisc.android.core.ui.activity.BillHistoryActivity
import coop.nisc.android.core.ui.activity.ContactUsHomeActivity
import coop.nisc.android.core.ui.activity.EnterMeterReadingActivity
import coop.nisc.android.core.ui.activity.GeneralInquiryActivity
import coop.nisc.android.core.ui.activity.InvoiceBillHistoryActivity
import coop.nisc.android.core.ui.activity.InvoicePaymentHistoryActivity
import coop.nisc.android.core.ui.activity.MakeAPaymentHomeActivity
import coop.nisc.android.core.ui.activity.MapLocationActivity
import coop.nisc.android.core.ui.activity.MyServicesWebViewActivity
import coop.nisc.android.core.ui.activity.PayByCashActivity
import coop.nisc.android.core.ui.activity.PaymentHistoryActivity
import coop.nisc.android.core.ui.activity.PrepaidHistoryActivity
import coop.nisc.android.core.ui.activity.ProgramFormActivity
import coop.nisc.android.core.ui.activity.SelectAccountForAutoPayActivity
import coop.nisc.android.core.ui.activity.SelectAccountForBillHistoryActivity
import coop.nisc.android.core.ui.activity.SelectAccountForBillPayActivity
import coop.nisc.android.core.ui.activity.SelectAccountForBudgetBillingActivity
import coop.nisc.android.core.ui.activity.SelectAccountForContactUsActivity
import coop.nisc.android.core.ui.activity.SelectAccountForPaymentExtensionActivity
import coop.nisc.android.core.ui.activity.SelectAccountForPaymentHistoryActivity
import coop.nisc.android.core.ui.activity.SelectAccountForPrepaidHistoryActivity
import coop.nisc.android.core.ui.activity.SelectAccountForRoundUpActivity
import coop.nisc.android.core.ui.activity.SelectAccountForUsageActivity
import coop.nisc.android.core.ui.activity.SelectDocumentTypeActivity
import coop.nisc.android.core.ui.activity.SelectServiceLocationForTroubleReportActivity
import coop.nisc.android.core.ui.activity.SettingsActivity
import coop.nisc.android.core.ui.activity.TelecomUsageActivity
import coop.nisc.android.core.ui.adapter.ExpandableListAdapter
import coop.nisc.android.core.util.ActivityHelper
import coop.nisc.android.core.util.UtilAccount
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.util.UtilAuth
import coop.nisc.android.core.util.UtilBidgely
import coop.nisc.android.core.util.UtilCollection
import coop.nisc.android.core.util.UtilNavigationDrawer
import coop.nisc.android.core.util.UtilVersion
import coop.nisc.android.core.viewmodel.MemberNavigationDrawerViewModel
import coop.nisc.android.core.viewmodel.NavDrawerUiState
import java.math.BigDecimal
import kotlinx.coroutines.launch
import zendesk.chat.Chat
import zendesk.chat.ChatConfiguration
import zendesk.chat.ChatEngine
import zendesk.chat.VisitorInfo
import zendesk.classic.messaging.MessagingActivity

/**
 * The constructor values are fixed for the drawer's lifetime and every rebuild uses them. The
 * activity is cast to ComponentActivity and to BaseActivity below, so it must be both, or the
 * first cast access throws ClassCastException.
 */
class MemberNavigationDrawer(
    val activity: Activity,
    val accounts: ArrayList<Account>,
    val customers: List<Customer>,
    val paymentExtensions: List<PaymentExtension>,
    val summaries: ArrayList<ConsumerReadMeterSummary>?,
    val configurationManager: ConfigurationManager,
    val activityHelper: ActivityHelper,
    val preferenceManager: PreferenceManager
) : NavigationDrawer(activity) {

    /**
     * The viewModels() delegate is lazy and scoped to the activity, so drawers created for the
     * same activity share one view model. The cast runs on first access, which happens inside the
     * collector started from init.
     */
    private val viewModel: MemberNavigationDrawerViewModel by (activity as ComponentActivity).viewModels()
    /**
     * Contact-us options are read from preferences each time they are used, so a drawer bound after
     * they are stored shows them even if it was created before.
     */
    private val coopContactUsOptions: CoopContactUsOptions?
        get() = ContactUsPreferences.getCoopContactUsOptions(activity.applicationContext, preferenceManager)
    /**
     * Holds the latest merged view-model data. It is replaced through copy() on each emission and
     * never mutated in place, so each bind step only changes the fields it names.
     */
    private var navDrawerOptionsData = NavDrawerOptionsData()
    private var showTrackIssue = false
    /**
     * Passed to UtilVersion.isAtLeast for the "CONSUMER" system. Payment Extensions is removed
     * from the billing menu when that check fails.
     */
    private val MINIMUM_SMARTHUB_VERSION_FOR_PAYMENT_EXTENSIONS = "8.0.5"

    // configurationManager related stuff
    private val coopConfiguration = configurationManager.coopConfiguration
    /**
     * coopDetail is handed to every adapter instance, and its smarthubWifiEnabled flag gates the
     * Wi-Fi group.
     */
    private val coopDetail = configurationManager.coopDetail
    /**
     * Every setting below is read once when the drawer is constructed. Later rebuilds reuse these
     * values, so a configuration change only shows up in a newly created drawer.
     */
    private val coopSettings: CoopSettings = coopConfiguration.settings
    private val roundUpSettings: RoundUpSettings? = coopSettings.mobileRoundupSettings
    /**
     * Chat appears only when chatProvider equals "ZENDESK" and chatKey is non-blank. initZendesk
     * and getSubMenuOptions both check this pair, and liveChat checks the key again before
     * launching.
     */
    private val chatProvider = coopSettings.chatType
    private val chatKey = coopSettings.chatSiteId
    /**
     * Used only as a label to match in executeBillingSubtask. A null value never equals a non-null
     * task, so budget billing then cannot be chosen.
     */
    private val budgetBillingText: String? = coopSettings.budgetBillingScreenTitle
    /**
     * All three conditions must hold. For example, a null or empty summaries list gives false
     * whatever the setting says, and the Enter Meter Readings item is then removed from Bill and
     * Pay.
     */
    private val enterReadingsEnabled: Boolean = !UtilCollection.isNullOrEmpty(summaries) && coopSettings.enterMeterReadingsEnabled &&
            configurationManager.hasPermission("consumerReadMeterAccess")
    /**
     * Documents needs the screen setting plus at least one of customer or company documents.
     * Showing both or only one kind makes no difference here.
     */
    private val showDocuments: Boolean = coopSettings.showDocumentVaultImagesScreen &&
            (coopSettings.showCustomerDocuments || coopSettings.showCompanyDocuments)
    /**
     * The Wi-Fi group needs the coop flag and a stored "wifiManageableDevices" preference, which
     * defaults to false when absent. It is read once at construction.
     */
    private var showSmarthubWifi: Boolean = coopDetail.smarthubWifiEnabled &&
            preferenceManager.providerPreferences.getBoolean("wifiManageableDevices", false)
    /**
     * Blank-label fallback: a null or empty configured text takes the default, so "" becomes
     * UtilNavigationDrawer.LIVE_CHAT. The same resolved value is added to the menu and later
     * matched on click.
     */
    private val chatButtonText: String? = coopSettings.chatButtonText.takeIf { !it.isNullOrEmpty() } ?: UtilNavigationDrawer.LIVE_CHAT
    private val documentsText = coopSettings.documentVaultImagesScreenTitle.takeIf { !it.isNullOrEmpty() } ?: UtilNavigationDrawer.DOCUMENTS
    /**
     * With no round-up settings, programName is null, takeIf returns null for it, and roundUpText
     * becomes UtilNavigationDrawer.ROUND_UP.
     */
    private val roundUpText = roundUpSettings?.programName.takeIf { !it.isNullOrEmpty() } ?: UtilNavigationDrawer.ROUND_UP

    /**
     * Kotlin runs initialisers in declaration order, so this block must stay below the
     * configuration properties that bindState and initZendesk read.
     */
    init {
        setupViewModelObserver()
        initZendesk()
    }

    /**
     * Runs at the end of every bindNavDrawerData. Each call replaces the adapter and both
     * listeners, so the listeners always index into the header list just rebuilt.
     */
    fun addNavigationDataToDrawer() {
        //setup the adapter
        mMenuAdapter = ExpandableListAdapter(activity, navDrawerDataHeader, navDrawerDataChildren, expandableList, coopDetail)
        expandableList.setAdapter(mMenuAdapter)

        // Listview on child click listener
        expandableList.setOnChildClickListener(object : ExpandableListView.OnChildClickListener {

            // A child index is resolved through the current header list and that group's child
            // list. The task is null when the group has no child list.
            override
            fun onChildClick(
                parent: ExpandableListView,
                v: View,
                groupPosition: Int,
                childPosition: Int,
                id: Long
            ): Boolean {
                // goHome runs before any child is dispatched, including children of groups the
                // when below does not handle. The only exception is a drawer shown over
                // MyServicesWebViewActivity.
                if(activity !is MyServicesWebViewActivity){
                    goHome()
                }
                val group = navDrawerDataHeader[groupPosition]
                val task = navDrawerDataChildren[group]?.get(childPosition)
                // Only Bill and Pay, Contact Us and Programs have child handlers. Each compares
                // the label string to choose the screen to open.
                when(group.id){
                    UtilNavigationDrawer.BILL_AND_PAY -> {
                        executeBillingSubtask(task)
                    }
                    UtilNavigationDrawer.CONTACT_US -> {
                        executeContactUsTask(task)
                    }
                    UtilNavigationDrawer.PROGRAMS -> {
                        executeProgramGroupTask(task)
                    }
                }
                // Returning false leaves the click unconsumed for the list's default handling.
                return false
            }
        })

        // group listener for navigation drawer items with no subtasks
        expandableList.setOnGroupClickListener { _, _, index, _ ->
            when(navDrawerDataHeader[index].id){
                // Groups that have children, such as Bill and Pay and Programs, are absent from
                // this when. Returning false lets the list expand or collapse them.
                UtilNavigationDrawer.HOME -> {
                    goHome()
                    closeDrawer()
                }
                UtilNavigationDrawer.SETTINGS -> {
                    launchSettings()
                }
                UtilNavigationDrawer.USAGE -> {
                    launchUsageOverview()
                }
                UtilNavigationDrawer.MY_SERVICES -> {
                    launchMyServices()
                }
                UtilNavigationDrawer.DOCUMENTS -> {
                    launchDocuments()
                }
                UtilNavigationDrawer.CONTACT_US -> {
                    //call the contact us activity if there's no data to expand
                    if(expandableList.expandableListAdapter.getChildrenCount(index) == 0){
                        // Contact Us opens its home screen only when getSubMenuOptions left it no
                        // children, for example when no contact-us options are stored and chat is
                        // not configured. Otherwise the group just expands.
                        launchContactUsHome()
                        closeDrawer()
                    }
                }
                UtilNavigationDrawer.SMARTHUB_WIFI -> {
                    manageDevices()
                }
            }
            // false keeps the list's default expand/collapse behaviour for every group, including
            // those launched above.
            false
        }
    }

    /**
     * Sets up the data observation on the viewModel
     */
    fun setupViewModelObserver(){
        (activity as BaseActivity).lifecycleScope.launch {
            (activity as BaseActivity).lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED){
                // repeatOnLifecycle cancels the collection when the activity falls below STARTED
                // and restarts it when the activity returns. Each restart may deliver the current
                // state again and trigger a full rebuild. Because init calls this, each drawer
                // instance registers one collector.
                viewModel.state.collect { bindState(it) }
            }
        }
    }

    /**
     * Keeps the local state of the view and binds it to the view
     */
    fun bindState(state: NavDrawerUiState) {
        // The order matters. The error step can clear program groups, the data step puts them back
        // only if the state carries a non-empty list, and rendering runs last on the merged
        // result. For example, a ProgramManagementLoadingException with an empty group list leaves
        // the Programs group hidden.
        bindErrorState(state.error)
        bindNavDrawerDataState(state)
        bindLoadingState(state.loading)
    }

    /**
     * Only ProgramManagementLoadingException changes anything. Any other error or null leaves
     * navDrawerOptionsData as it was. The cleared value is an empty list, which bindNavDrawerData
     * treats the same as null.
     */
    fun bindErrorState(error: Exception?) {
        when (error) {
            //currently only program loading error stores here, more will be added as necessary
            is ProgramManagementLoadingException -> {
                navDrawerOptionsData = navDrawerOptionsData.copy(programManagementFormGroups = emptyList())
            }
        }
    }

    /**
     * Label settings and the payment-extension flag are overwritten on every emission. Program
     * groups are replaced only by a non-empty list, so a later state with no groups keeps the
     * earlier ones unless the error step cleared them.
     */
    fun bindNavDrawerDataState(state: NavDrawerUiState) {
        navDrawerOptionsData = navDrawerOptionsData.copy(
            navigationLabelSettings = state.navigationLabelSettings,
            allowPaymentExtensions = state.allowPaymentExtensions
        )

        if (state.programManagementGroups.isNotEmpty()) {
            navDrawerOptionsData = navDrawerOptionsData.copy(programManagementFormGroups = state.programManagementGroups)
        }
    }

    fun bindLoadingState(loading: Boolean) {
        // While loading is true only the progress view shows and the drawer data is left as it
        // was. Every non-loading emission rebuilds the whole menu, even if nothing changed.
        if (loading) {
            loadingView.showProgressView()
        } else {
            // By this point we have all our information ready and we can render
            bindNavDrawerData()
            loadingView.showContentView()
        }
    }

    /**
     * This will be the main rendering hub for the navigation drawer
     *
     */
    fun bindNavDrawerData() {
        // Both collections are cleared first so a rebuild never duplicates entries. The order of
        // the add calls below is the display order: Home, Bill and Pay, then optional Usage, My
        // Services, Programs, Documents and Wi-Fi, then Contact Us and Settings.
        navDrawerDataHeader.clear()
        navDrawerDataChildren.clear()

        val navigationLabelSettings = navDrawerOptionsData.navigationLabelSettings

        navDrawerDataHeader.add(viewModel.getNavDrawerGroupModel(UtilNavigationDrawer.HOME))

        //bill and pay group
        val billAndPayGroup = viewModel.getNavDrawerGroupModel(UtilNavigationDrawer.BILL_AND_PAY)
        navDrawerDataHeader.add(billAndPayGroup)
        // The child map is keyed by the group model objects, and the click listener looks children
        // up through those same header entries. getSubMenuOptions also reads navDrawerOptionsData,
        // so it must run after the state has been merged.
        navDrawerDataChildren[billAndPayGroup] = getSubMenuOptions(billAndPayGroup, navigationLabelSettings)

        // Usage is available when:
        val showUsageExplorer: Boolean = coopSettings.showUsageExplorer
        // Usage is hidden whenever CIS is available and every account is broadband. Otherwise it
        // needs the explorer setting or a Bidgely-eligible account. Example: CIS available,
        // broadbandOnly false, showUsageExplorer false, an eligible account present gives (true)
        // && (true), so Usage is shown.
        val uxCisOnlyEnabled: Boolean = coopConfiguration.availableSystems.contains("CIS")
        val broadbandOnly: Boolean = UtilAccount.broadbandOnly(accounts, coopConfiguration.settings.serviceToIndustryMap)
        val hasBgAccounts: Boolean = UtilBidgely.findFirstBidgelyEligibleAccount(UtilBidgely.retrieveBidgelyInfo(preferenceManager)) != null
        // Show Usage when -not (uxCisOnly and broadbandOnly) and (showUsageExplorer or hasBgAccounts)
        if ((!uxCisOnlyEnabled || !broadbandOnly)  && (showUsageExplorer || hasBgAccounts)) {
            navDrawerDataHeader.add(viewModel.getNavDrawerGroupModel(UtilNavigationDrawer.USAGE))
        }

        //my services
        if (coopSettings.enableMyServicesMobile && !UtilAuth.isAdminMode(preferenceManager.providerPreferences)) {
            // My Services is added only when the mobile setting is on and the preferences are not
            // in admin mode.
            navDrawerDataHeader.add(viewModel.getNavDrawerGroupModel(UtilNavigationDrawer.MY_SERVICES))
        }

        //program management group
        if (coopSettings.programManagementScreenEnabled) {
            // Programs needs the screen setting and at least one form group. After a loading error
            // the list is empty, so the group is skipped.
            val formGroups = navDrawerOptionsData.programManagementFormGroups
            if (formGroups != null && formGroups.isNotEmpty()) {
                val navDrawerProgramGroup = viewModel.getNavDrawerGroupModel(UtilNavigationDrawer.PROGRAMS)

                val title = navigationLabelSettings.programManagement.takeIf { !it.isNullOrEmpty() }
                    ?: activity.getString(R.string.program_management_nav_drawer_default_title)
                // The title is the configured programManagement label, or the string resource when
                // that label is null or empty.
                navDrawerProgramGroup.iconName = title

                navDrawerDataHeader.add(navDrawerProgramGroup)
                // The children are form-group names. executeProgramGroupTask finds the group by
                // name with find, so if two groups share a name, tapping either opens the first.
                navDrawerDataChildren[navDrawerProgramGroup] = formGroups.map { it.name }
            }
        }

        if(showDocuments) {
            val categoryLabel = documentsText
            val documents = viewModel.getNavDrawerGroupModel(UtilNavigationDrawer.DOCUMENTS)
            // documentsText has already fallen back to UtilNavigationDrawer.DOCUMENTS when the
            // configured title is blank.
            documents.iconName = categoryLabel
            navDrawerDataHeader.add(documents)
        }

        if (showSmarthubWifi) navDrawerDataHeader.add(viewModel.getNavDrawerGroupModel(UtilNavigationDrawer.SMARTHUB_WIFI))

        //contact us group
        val contactUsGroup = viewModel.getNavDrawerGroupModel(UtilNavigationDrawer.CONTACT_US)
        navDrawerDataHeader.add(contactUsGroup)
        // This list may come back empty, for example with no stored contact-us options and no
        // chat. The group click listener then launches the Contact Us home screen instead of
        // expanding.
        navDrawerDataChildren[contactUsGroup] = getSubMenuOptions(contactUsGroup, navigationLabelSettings)

        //settings
        navDrawerDataHeader.add(viewModel.getNavDrawerGroupModel(UtilNavigationDrawer.SETTINGS))
        // The new adapter is attached only after both collections are complete.
        addNavigationDataToDrawer()
    }

    /**
     * Builds a group's children by starting from the full option list and removing what does not
     * apply. MutableList.remove drops only the first equal string and does nothing when it is
     * absent, so a label removed twice is harmless. Groups other than Bill and Pay and Contact Us
     * get an empty list.
     */
    private fun getSubMenuOptions(group: NavigationDrawerGroupModel, navLblSettings: NavigationLabelSettings): MutableList<String> {
        val subItems: MutableList<String> = ArrayList()
        when(group.id){
            UtilNavigationDrawer.BILL_AND_PAY -> {
               subItems.addAll(UtilNavigationDrawer.getBillPayOptions(coopSettings, accounts, navLblSettings))
                // This blocking read runs on the thread that rebuilds the drawer, and it runs on
                // every rebuild. The cast throws ClassCastException if the repository returns any
                // other settings type for SettingType.AutoPay.
                val autoPaySettings: AutoPaySettings = SmartHubToothpick.getInjector().getInstance(SmarthubSettingsRepository::class.java).getLocalSettingBlocking(SettingType.AutoPay) as AutoPaySettings
                val allowPaymentExtensions = navDrawerOptionsData.allowPaymentExtensions

                // Remove autopay if neither check nor card autopay is enabled in smarthub or it is disabled in settings
                if ((!autoPaySettings.cardsAccepted && !autoPaySettings.checksAccepted) || !coopSettings.showRecurringPayments) {
                    // Auto Pay stays only if cards or checks are accepted and recurring payments
                    // are shown.
                    subItems.remove(UtilNavigationDrawer.AUTO_PAY)
                }

                // Remove Auto Pay and Pay Partial if user only has prepaid accounts
                val prepaidAccounts = UtilAccount.getPrepaidAccounts(accounts)
                // This also matches an empty account list, because 0 == 0, so with no accounts
                // Auto Pay and Pay Partial are removed.
                if (prepaidAccounts.size == accounts.size) {
                    subItems.remove(UtilNavigationDrawer.AUTO_PAY)
                    subItems.remove(UtilNavigationDrawer.PAY_PARTIAL)
                }

                // Remove Pay Partial if user can only pay one receivable balance
                val numberOfReceivableBalances = UtilAccount.getInvoices(customers, true).size
                // Example: one account and no open receivable invoices removes Pay Partial. Two
                // accounts, or one account plus an invoice, keep it.
                if(accounts.size == 1 && numberOfReceivableBalances < 1){
                    subItems.remove(UtilNavigationDrawer.PAY_PARTIAL)
                }

                // Remove Payment Extensions when not permitted, not supported by the version, disabled,
                // or when there are no payment extensions and none are allowed
                if ((!configurationManager.hasPermission("paymentExtensionsAccess")
                            || !UtilVersion.isAtLeast(MINIMUM_SMARTHUB_VERSION_FOR_PAYMENT_EXTENSIONS, "CONSUMER", coopConfiguration)
                            || !coopSettings.showPaymentExtensions) || ((paymentExtensions.isNotEmpty() || allowPaymentExtensions) == false)) {
                    // The item is removed if any gate fails: permission, version or setting.
                    // Otherwise it is kept when extensions already exist or the view model allows
                    // new ones. Example: all gates pass, the extension list is empty and
                    // allowPaymentExtensions is true, so the item is kept.
                    subItems.remove(UtilNavigationDrawer.PAYMENT_EXTENSIONS)
                }

                // Remove Prepaid History when disabled in settings or no prepaid accounts are on the account
                if (!coopSettings.showPrepaidAccounts || prepaidAccounts.isEmpty()) {
                    subItems.remove(UtilNavigationDrawer.PREPAID_HISTORY)
                }

                // Remove Enter Meter Reading options when meter reading settings aren't enabled
                if(!enterReadingsEnabled){
                    // enterReadingsEnabled is fixed at construction, so new meter summaries do not
                    // bring this item back in an existing drawer.
                    subItems.remove(UtilNavigationDrawer.ENTER_METER_READINGS)
                }

                //remove payment options if there's no active accounts and nothing is due on invoices
                val activeAccounts: List<Account?> = UtilAccount.getActiveAccounts(accounts)
                // The Make a Payment label is resolved with the same fallback as
                // executeBillingSubtask. Otherwise a custom label would not be found and removed.
                val totalDueForInvoices: BigDecimal = UtilAccount.getTotalDueForInvoices(customers)
                // The payment items are removed only when there are no active accounts and the
                // invoice total equals BigDecimal.ZERO under BigDecimal.equals.
                if (activeAccounts.isEmpty() && totalDueForInvoices == BigDecimal.ZERO) {
                    subItems.remove(UtilNavigationDrawer.AUTO_PAY)
                    subItems.remove(UtilNavigationDrawer.PAY_PARTIAL)
                    subItems.remove(UtilNavigationDrawer.PAYMENT_EXTENSIONS)
                    val makeAPayment = navLblSettings.makeAPayment.takeIf { !it.isNullOrEmpty() } ?: UtilNavigationDrawer.MAKE_A_PAYMENT
                    subItems.remove(makeAPayment)
                }

                if (!coopSettings.showPayByCashScreen) {
                    subItems.remove(UtilNavigationDrawer.PAY_BY_CASH)
                }

                if (!coopSettings.showPaymentHistory) {
                    subItems.remove(UtilNavigationDrawer.PAYMENT_HISTORY)
                }

                if (!coopSettings.showBillingHistory) {
                    subItems.remove(UtilNavigationDrawer.BILL_HISTORY)
                }
            }
            UtilNavigationDrawer.CONTACT_US -> {
                // The outage, inquiry and communication-issue labels are resolved exactly as in
                // executeContactUsTask, so removal here and matching on click use the same
                // strings.
                subItems.addAll(UtilNavigationDrawer.getContactUsOptions(activity, navLblSettings))
                val reportAnOutageText = UtilNavigationDrawer.getReportOutageText(activity, navLblSettings)
                val commIssueText = navLblSettings.reportCommunicationIssue.takeIf { !it.isNullOrEmpty() } ?: UtilNavigationDrawer.COMMUNICATION_ISSUE
                val inquiryText = navLblSettings.reportAnIssueSubmitInquiry.takeIf{ !it.isNullOrEmpty() } ?: UtilNavigationDrawer.GENERAL_INQUIRY
                // The property re-reads preferences on every access and has a custom getter, so it
                // cannot be smart-cast. This single local snapshot keeps all the checks below
                // consistent and non-null after the null test.
                val coopContactUsOptions = coopContactUsOptions
                // With no stored options, all five contact items are removed and no disclosure
                // indicator is set. Live chat can still be added below, and it would then be the
                // group's only child.
                if (coopContactUsOptions == null) { // If no contact us options exist, remove all options
                    subItems.remove(reportAnOutageText)
                    subItems.remove(inquiryText)
                    subItems.remove(commIssueText)
                    subItems.remove(UtilNavigationDrawer.TRACK_ISSUE_STATUS)
                    subItems.remove(UtilNavigationDrawer.LOCATION)
                } else {
                    // If every account is inactive, outage and communication-issue reporting are
                    // removed before the per-option flags are checked.
                    if (UtilAccount.allAccountsAreInactive(accounts)) {
                        subItems.remove(reportAnOutageText)
                        subItems.remove(commIssueText)
                    }
                    // Remove each option that is disabled
                    if (!coopContactUsOptions.showReportOutage) subItems.remove(reportAnOutageText)
                    if (!coopContactUsOptions.showGeneralInquiry) subItems.remove(inquiryText)
                    if (!coopContactUsOptions.showReportCommunicationsIssue) subItems.remove(commIssueText)

                    // Track Issue Status stays when any one of outage tracking,
                    // communication-issue tracking or service requests is enabled.
                    if (!coopContactUsOptions.showTrackOutage && !coopContactUsOptions.showTrackCommunicationsIssue && !coopContactUsOptions.showServiceRequests) {
                        subItems.remove(UtilNavigationDrawer.TRACK_ISSUE_STATUS)
                    }

                    if (!coopContactUsOptions.showLocations) subItems.remove(UtilNavigationDrawer.LOCATION)

                    //show the disclosure indicator when there are sub items
                    if(!UtilCollection.isNullOrEmpty(subItems)){
                        // This check runs before the chat item is added and only in the branch
                        // where options exist. A group whose only child is chat gets no indicator
                        // from here.
                        group.disclosureIndicator = R.drawable.ic_arrow_down_show_more
                    }
                }

                // If Zendesk live chat is configured with a chat key, display it in the options
                if (chatProvider == "ZENDESK") {
                    // The chat entry is always appended last, after every filter, so none of the
                    // removals above can drop it.
                    if(!chatButtonText.isNullOrBlank()) {
                        if (chatKey != null && !chatKey.isBlank()) {
                            subItems.add(chatButtonText)
                        }
                    }
                }
            }

        }
        return subItems
    }

    private fun goHome() {
        activityHelper.goHome()
    }

    private fun launchZendesk() {
        // The visitor name comes from the first account's customer name and is null when there are
        // no accounts. The email is the registered address from the provider preferences.
        val providerPreferences: SharedPreferences = preferenceManager!!.providerPreferences
        // Visitor info uses the first account's customer name, or no name when there is no account.
        val account: Account? = accounts.firstOrNull()
        val customerName = account?.detail?.custName
        val emailAddress: String? = providerPreferences.registeredEmail

        Chat.INSTANCE.providers()?.profileProvider()?.setVisitorInfo(
            VisitorInfo.builder()
                .withName(customerName)
                .withEmail(emailAddress)
                .build(), null
        )

        // The pre-chat form is disabled, so the conversation opens directly with the visitor info
        // set above.
        val chatConfiguration: ChatConfiguration =
            ChatConfiguration.builder().withPreChatFormEnabled(false).build()
        MessagingActivity.builder()
            .withEngines(ChatEngine.engine())  //conversation engine
            .show(activity, chatConfiguration)

        // Each chat launch is recorded as a "contactUs"/"Zendesk" page view after the messaging
        // screen is requested.
        SmartHubToothpick.getInjector().getInstance(AnalyticsModel::class.java)
            .trackPageView(UtilAnalytics.buildPageView("contactUs", "Zendesk"), "undefined")
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    ///                                Subtask handlers                                       ///
    /////////////////////////////////////////////////////////////////////////////////////////////

    private fun executeBillingSubtask(task: String?) {
        // A null task, from a group with no child list, does nothing. Labels are compared in this
        // order and the first match wins, so if a custom Make a Payment label equals another
        // item's label, Make a Payment takes it. The round-up and budget-billing labels are
        // compared last.
        if(task != null){
            val makeAPayment = navDrawerOptionsData.navigationLabelSettings.makeAPayment.takeIf { !it.isNullOrEmpty() } ?: UtilNavigationDrawer.MAKE_A_PAYMENT
            if (task == makeAPayment) {
                makeAPayment()
            } else if (task == UtilNavigationDrawer.PAY_BY_CASH) {
                payByCash()
            } else if (task == UtilNavigationDrawer.PAY_PARTIAL) {
                payPartialAmount()
            } else if (task == UtilNavigationDrawer.BILL_HISTORY) {
                billHistory()
            } else if (task == UtilNavigationDrawer.PAYMENT_HISTORY) {
                paymentHistory()
            } else if (task == UtilNavigationDrawer.PREPAID_HISTORY) {
                prepaidHistory()
            } else if (task == UtilNavigationDrawer.AUTO_PAY) {
                autoPay()
            } else if(task == UtilNavigationDrawer.PAYMENT_EXTENSIONS) {
                paymentExtensions()
            } else if (task == UtilNavigationDrawer.ENTER_METER_READINGS) {
                enterMeterReadings()
            } else if (task == roundUpText) {
                roundUp()
            } else if (task == budgetBillingText) {
                budgetBilling()
            }
        }
    }

    /**
     * Finds the tapped form group by name in the current merged data. A missing group, or a null
     * group list, throws IllegalStateException, which is caught here, logged and shown as a
     * generic error dialog instead of launching.
     */
    private fun executeProgramGroupTask(task: String?) {
        try {
            val intent = Intent(activity, ProgramFormActivity::class.java)
            val group =
                navDrawerOptionsData.programManagementFormGroups?.find { it.name == task }
                    ?: throw IllegalStateException("Program form group named $task could not be found.")
            intent.putExtra("programGroup", group)
            activity.startActivity(intent)
        } catch (e: IllegalStateException) {
            Logger.e(MemberNavigationDrawer::class.java, e.message, e)
            (activity as BaseActivity).showGenericErrorDialog(
                activity.getString(
                    R.string.generic_dialog_msg_error
                )
            )
        }
    }
    private fun makeAPayment() {
        val myIntent = Intent(activity, MakeAPaymentHomeActivity::class.java)
        // Request code 100 is also used by payPartialAmount and autoPay, so a result handler in
        // the activity cannot tell these three launches apart by code alone.
        activity.startActivityForResult(myIntent, 100)
    }

    private fun payByCash() {
        val myIntent = Intent(activity, PayByCashActivity::class.java)
        myIntent.putExtra(
            "coop.nisc.android.core.AccountServiceMap",
            AccountServiceMap(accounts!!)
        )
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing PayByCashActivity in the task and finishes
        // the activities above it.
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        activity.startActivity(myIntent)
    }

    private fun payPartialAmount() {
        val myIntent = Intent(activity, SelectAccountForBillPayActivity::class.java)
        myIntent.putExtra(
            "coop.nisc.android.core.AccountServiceMap",
            AccountServiceMap(accounts!!)
        )
        activity.startActivityForResult(myIntent, 100)
    }

    /**
     * Three cases. One utility account and no receivable accounts opens that account's history
     * directly. No utility accounts and exactly one receivable account opens its invoice history
     * using customers[0]. Anything else opens a selection screen with all accounts. Example: one
     * utility account plus one receivable account gives the selection screen.
     */
    private fun billHistory() {
        var myIntent: Intent?
        if (accounts!!.size == 1 && UtilAccount.getNumberOfAccounts(customers) == 0) {
            myIntent = Intent(activity, BillHistoryActivity::class.java)
                .putExtra("coop.nisc.android.core.Account", accounts[0])
            activity.startActivity(myIntent)
        } else if (UtilAccount.onlyOneMiscellaneousReceivableAccount(customers) && UtilCollection.isNullOrEmpty(accounts)) {
            myIntent = Intent(activity, InvoiceBillHistoryActivity::class.java)
                .putExtra(
                    "coop.nisc.android.core.miscellaneousReceivableAccountId",
                    UtilAccount.firstAccount(customers)
                )
                .putExtra(
                    "coop.nisc.android.core.miscellaneousReceivableCustomer",
                    customers[0]
                )
            activity.startActivity(myIntent)
        } else {
            myIntent = Intent(activity, SelectAccountForBillHistoryActivity::class.java)
            myIntent.putExtra("coop.nisc.android.core.AccountServiceMap", AccountServiceMap(accounts))
            activity.startActivity(myIntent)
        }
    }

    /**
     * Uses the same three-way choice as billHistory, with payment-history screens in place of
     * bill-history screens.
     */
    private fun paymentHistory() {
        var myIntent: Intent?
        if (accounts!!.size == 1 && UtilAccount.getNumberOfAccounts(customers) == 0) {
            myIntent = Intent(activity, PaymentHistoryActivity::class.java)
                .putExtra("coop.nisc.android.core.Account", accounts[0])
            activity.startActivity(myIntent)
        } else if (UtilAccount.onlyOneMiscellaneousReceivableAccount(customers) && UtilCollection.isNullOrEmpty(accounts)) {
            myIntent = Intent(activity, InvoicePaymentHistoryActivity::class.java)
                .putExtra(
                    "coop.nisc.android.core.miscellaneousReceivableAccountId",
                    UtilAccount.firstAccount(customers)
                )
                .putExtra(
                    "coop.nisc.android.core.miscellaneousReceivableCustomer",
                    customers[0]
                )
            activity.startActivity(myIntent)
        } else {
            myIntent = Intent(activity, SelectAccountForPaymentHistoryActivity::class.java)
            myIntent.putExtra("coop.nisc.android.core.AccountServiceMap", AccountServiceMap(accounts))
            activity.startActivity(myIntent)
        }
    }

    private fun prepaidHistory() {
        val prepaidAccounts = UtilAccount.getPrepaidAccounts(accounts)
        val myIntent: Intent
        // With exactly one prepaid account, its history opens directly, along with the coop's
        // displayServiceLocationInfo setting. Otherwise only the prepaid accounts are offered for
        // selection. The menu item itself requires at least one prepaid account.
        if (prepaidAccounts != null && prepaidAccounts.size == 1) {
            myIntent = Intent(activity, PrepaidHistoryActivity::class.java)
            myIntent.putExtra("coop.nisc.android.core.Account", prepaidAccounts[0])
            myIntent.putExtra(
                "displayServiceLocationInfo",
                coopConfiguration!!.settings.displayServiceLocationInfo
            )
        } else {
            myIntent = Intent(activity, SelectAccountForPrepaidHistoryActivity::class.java)
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            myIntent.putExtra(
                "coop.nisc.android.core.AccountServiceMap",
                AccountServiceMap(prepaidAccounts!!)
            )
        }
        activity.startActivity(myIntent)
    }

    private fun autoPay() {
        // All accounts are passed, active or not. The selection screen decides which ones allow
        // Auto Pay.
        val myIntent = Intent(activity, SelectAccountForAutoPayActivity::class.java)
        myIntent.putExtra(
            "coop.nisc.android.core.AccountServiceMap",
            AccountServiceMap(accounts)
        )
        activity.startActivityForResult(myIntent, 100)
    }

    private fun paymentExtensions() {
        // Only active accounts are offered, with duplicates removed by getUniqueAccounts. The cast
        // assumes that call returns a java.util.ArrayList and throws if it does not.
        val uniqueAccounts: java.util.ArrayList<Account> =
            UtilAccount.getUniqueAccounts(UtilAccount.getActiveAccounts(accounts)) as java.util.ArrayList<Account>

        val myIntent = Intent(activity, SelectAccountForPaymentExtensionActivity::class.java)
        myIntent.putExtra("coop.nisc.android.core.AccountServiceMap", AccountServiceMap(uniqueAccounts))
        myIntent.putParcelableArrayListExtra(
            "coop.nisc.android.core.paymentExtensions",
            UtilCollection.toArrayList(paymentExtensions)
        )
        // Existing extensions are passed along so the selection screen can show them. The result
        // comes back under request code 121.
        activity.startActivityForResult(myIntent, 121)
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    ///                                 Contact Us Subtask handlers                           ///
    /////////////////////////////////////////////////////////////////////////////////////////////

    private fun executeContactUsTask(task: String?) {
        // Labels are rebuilt from the current label settings in the same way getSubMenuOptions
        // built them. The chat label is compared last, so a configured chat text equal to another
        // contact label opens that other screen.
        if(task != null){
            val labelSettings = navDrawerOptionsData.navigationLabelSettings
            val reportOutageText = UtilNavigationDrawer.getReportOutageText(activity, labelSettings)
            val inquiryText = labelSettings.reportAnIssueSubmitInquiry.takeIf {!it.isNullOrEmpty()} ?: UtilNavigationDrawer.GENERAL_INQUIRY
            val communicationIssueText = labelSettings.reportCommunicationIssue.takeIf { !it.isNullOrEmpty() } ?: UtilNavigationDrawer.COMMUNICATION_ISSUE
            if (task == UtilNavigationDrawer.LOCATION) {
                showMap()
            } else if (task == reportOutageText) {
                launchReportOutage()
            } else if (task == communicationIssueText) {
                launchCommunicationIssue()
            } else if (task == inquiryText) {
                launchGeneralInquiry()
            } else if (task == UtilNavigationDrawer.TRACK_ISSUE_STATUS) {
                trackIssue()
            } else if (task == chatButtonText) {
                liveChat()
            }
        }
    }

    private fun launchContactUsHome() {
        val myIntent = Intent(activity, ContactUsHomeActivity::class.java)
        activity.startActivityForResult(myIntent, 0)
    }

    /**
     * Launches the [MapLocationActivity] for all user/specified locations
     */
    private fun showMap() {
        val myIntent = Intent(activity, MapLocationActivity::class.java)
        activity.startActivityForResult(myIntent, 0)
    }

    private fun launchReportOutage() {
        val myIntent = Intent(activity, SelectAccountForContactUsActivity::class.java)
        activity.startActivityForResult(myIntent, 0)
    }


    private fun launchGeneralInquiry() {
        val myIntent = Intent(activity, GeneralInquiryActivity::class.java)
        activity.startActivity(myIntent)
    }

    private fun launchCommunicationIssue() {
        val intent = Intent(activity, SelectServiceLocationForTroubleReportActivity::class.java)
        activity.startActivityForResult(
            intent,
            133
        )
    }

    private fun trackIssue() {
        // Options are re-read from preferences at tap time, and UtilNavigationDrawer chooses the
        // intent from them.
        val intent = UtilNavigationDrawer.getIntentToLaunchForTrackIssue(coopContactUsOptions, activity)
        activity.startActivityForResult(intent, 0)
    }

    private fun liveChat() {
        // The key is checked again at launch. The provider check was already done when the chat
        // item was added to the list.
        if (chatKey != null && !chatKey.isBlank()) {
            launchZendesk()
        }
    }

    private fun launchSettings() {
        val myIntent = Intent(activity, SettingsActivity::class.java)
        // CLEAR_TOP returns to an existing Settings screen in the task instead of stacking a
        // second one.
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        activity.startActivityForResult(myIntent, 0)
    }

    private fun initZendesk() {
        // Runs once per drawer construction. Every drawer built with a Zendesk provider and a
        // non-blank key calls Chat.INSTANCE.init again with the activity.
        if (chatProvider == "ZENDESK") {
            if (chatKey != null && !chatKey.isBlank()) {
                Chat.INSTANCE.init(activity, chatKey)
            }
        }
    }

    private fun launchUsageOverview() {
        val myIntent: Intent?
        if (coopConfiguration.availableSystems.contains("CIS")) {
            // CIS takes priority over SIS. If neither system is listed, tapping Usage launches
            // nothing.
            myIntent = Intent(activity, SelectAccountForUsageActivity::class.java)
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            activity.startActivityForResult(myIntent, 0)
        } else if (coopConfiguration!!.availableSystems.contains("SIS")) {
            myIntent = Intent(activity, TelecomUsageActivity::class.java)
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            activity.startActivityForResult(myIntent, 0)
        }
    }

    private fun launchMyServices() {
        val myIntent = Intent(activity, MyServicesWebViewActivity::class.java)
        activity.startActivity(myIntent)
    }

    private fun launchDocuments() {
        val myIntent = Intent(activity, SelectDocumentTypeActivity::class.java)
        activity.startActivity(myIntent)
    }

    private fun enterMeterReadings() {
        val myIntent = Intent(activity, EnterMeterReadingActivity::class.java)
        myIntent.putExtra("coop.nisc.android.core.AccountServiceMap", AccountServiceMap(accounts))
        // summaries is passed as given. The item only appears when the list was non-empty at
        // construction, so it is non-null here.
        myIntent.putExtra("ConsumerReadMeterData", summaries)
        // Request code 137 identifies the meter-reading result.
        activity.startActivityForResult(myIntent, 137)
    }

    private fun roundUp() {
        // Without round-up settings the tap does nothing. Otherwise each allowed enrollment type
        // name is converted with ClassCode.valueOf, and the active accounts, selected without a
        // balance check, go to the selection screen together with the settings and the eligible
        // codes.
        if(roundUpSettings != null) {
            val roundUpEligibleClassCodes: ArrayList<ClassCode> = ArrayList()
            for (classCode in roundUpSettings.allowedEnrollmentAccountTypes) {
                roundUpEligibleClassCodes.add(ClassCode.valueOf(classCode))
            }
            //only show active accounts
            val updatedAccountList = AccountServiceMap(UtilAccount.getActiveAccountsWithoutBalanceCheck(accounts))
            val intent = Intent(activity, SelectAccountForRoundUpActivity::class.java)
            intent.putExtra("coop.nisc.android.core.AccountServiceMap", updatedAccountList)
            intent.putExtra("roundUpSettings", roundUpSettings)
            intent.putExtra(
                "roundUpEligibleClassCodes",
                roundUpEligibleClassCodes
            )
            activity.startActivity(intent)
        }
    }

    private fun budgetBilling() {
        // No accounts are passed, unlike the other billing launches.
        activity.startActivity(Intent(activity, SelectAccountForBudgetBillingActivity::class.java))
    }

    private fun manageDevices() {
        // Opens the Wi-Fi device selection with CLEAR_TOP, so an existing instance in the task is
        // reused.
        val cpeIntent = Intent(activity, WIFICpeSelectActivity::class.java)
        cpeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        activity.startActivityForResult(cpeIntent, 0)
    }
}
