package coop.nisc.android.core.pojo.utility

import android.os.Parcelable
import coop.nisc.android.core.annotation.Mockable
import coop.nisc.android.core.pojo.account.AccountServiceLocationDropdownFormat
import coop.nisc.android.core.pojo.analytics.MobileAnalyticsSettings
import coop.nisc.android.core.pojo.bill.BudgetProgram
import coop.nisc.android.core.pojo.bill.CatchupMonth
import coop.nisc.android.core.pojo.bill.PaperBillsPrompt
import coop.nisc.android.core.pojo.bill.RecalculateMonth
import coop.nisc.android.core.pojo.bill.RoundUpSettings
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.reading.UnitsOfMeasure
import coop.nisc.android.core.pojo.usage.BidgelySettings
import java.math.BigDecimal
import java.util.HashMap
import java.util.HashSet

// Payment, billing, outage, notification and display settings of a utility.
@Mockable
class CoopSettings : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CoopSettings> = Creator()
    }

    /**
     * Money values use BigDecimal so fees and limits keep exact decimal cents. Null here and in
     * the other BigDecimal settings means no value was set, so callers must check before comparing
     * or adding.
     */
    var convenienceFee: BigDecimal? = null

    /**
     * Flags default to false, so an instance with nothing assigned has every feature turned off
     * rather than on.
     */
    var allowPayBill = false

    var payBillOfflineReason: String? = null

    var acceptCreditCard = false

    var useCardCode = false

    /**
     * Each payment method and account kind has its own min and max pair. The card, check, prepaid
     * check and prepaid card limits are separate fields and are not derived from each other.
     */
    var ccPaymentMax: BigDecimal? = null

    var ccPaymentMin: BigDecimal? = null

    var acceptCheckPayment = false

    var checkPaymentMax: BigDecimal? = null

    var checkPaymentMin: BigDecimal? = null

    /**
     * Counts and day numbers default to 0. Code reading them cannot tell an explicit zero from a
     * value that was never set.
     */
    var nbrRetChecks = 0

    var allowStoringAccountInfo = false

    var allowOnlyBalancePaidInFull = false

    var prepaidCheckPaymentMax: BigDecimal? = null

    var prepaidCheckPaymentMin: BigDecimal? = null

    var allowCCPaymentOnPrepaid = false

    var prepaidCCPaymentMax: BigDecimal? = null

    var prepaidCCPaymentMin: BigDecimal? = null

    var prepaidNbrRetChecks = 0

    var payBillSignUpRecurringCheck = false

    var payBillSignUpRecurringCC = false

    var recurringCCAddMessage: String? = null

    var recurringCheckAddMessage: String? = null

    var displayBillDetailLink = false

    var displayByTypeSrvGrp = false

    var coopMobileGoogleAccountId: String? = null

    var niscMobileGoogleAccountId: String? = null

    var usePdfImageServer = false

    var reportAProblemDisclaimer: String? = null

    var enableReportAProblemDisclaimer = false

    var enableReportAProblemDisclaimerHelpInfo = false

    var callBackEnabled = false

    var scheduledPaymentDescription: String? = null

    var outageRecentlyRestoredTimeout = 0

    var enterMeterReadingsEnabled = false

    var enterMeterReadingsUpdatePresentAllowed = false

    var updateMyAutoPayAccountsContactTrackingReasonForPower: String? = null

    var updateMyAutoPayAccountsContactTrackingReasonForCommunication: String? = null

    var allowScheduledPayments = false

    var maxDaysAdvanceSchedule = 0

    var scheduledPaymentBeyondDueDateWarning: String? = null

    var allowCheckPaymentOnPrepaid = false

    var reportAProblemDisclaimerHelpInfo: String? = null

    var includeCostOnGraph = false

    var paperBillsPrompt: PaperBillsPrompt? = null

    var paperBillsPromptMonths = 0

    var paperBillsCustomMessage: String? = null

    var paperBillsStopCC: String? = null

    var paperBillsStartCC: String? = null

    var netMeterRateSchedules: String? = null

    var rateSchedulesToExcludeFromCost: String? = null

    var additionalChargeCodesForCostCalculation: String? = null

    var recurringTermsAndConditions: String? = null

    var customReconnectMessage: String? = null

    var nsfChargeAmount: BigDecimal? = null

    var enableReconnects = false

    var telecomUnknownReconnectFeeMessage: String? = null

    var showBroadbandDetailUtilizationEnabled = false

    var enterOutageCallbackNumber = false

    var outageConfirmationMessage: String? = null

    var outageContactSettingsMessage: String? = null

    var ivrEnabledForAnnualAccounts = false

    var ivrEnabledForBudgetAccounts = false

    var ivrEnabledForPrepaidAccounts = false

    var ivrEnabledForNormalAccounts = false

    var showEstimatedReadings = false

    var showEditedReadings = false

    var showEstimatedEditedReadingIndicator = false

    var rateSchedulesToExcludeEstimatedEditedReadings: String? = null

    var estimatedEditedReadingText: String? = null

    var showUpdatePrintedBills = false

    var showAddPhoneContact = false

    var showPlaceOnDoNotCallList = false

    var ivrEnabledForConsumers = false

    var smsEnabled = false

    var showNotifications = false

    var showSmarthubFeedsPage = false

    var showManageAccounts = false

    var showPaymentExtensions = false

    var paymentExtensionsTac: String? = null

    var paymentExtensionsFaqs: String? = null

    var allowPaymentExtensions = false

    var showRecurringPayments = false

    var showPrepaidAccounts = false

    var enableCondensedNotifications = false

    var forceCondensedNotifications = false

    var labelToDisplayForAdvancedMode: String? = null

    var advancedModeConfirmationText: String? = null

    var labelToDisplayForCondensedMode: String? = null

    var condensedModeConfirmationText: String? = null

    var minimumNotificationBalance: BigDecimal? = null

    var allowUpdatesToPrepaidNoticeBal = false

    var helpPhoneNumber: String? = null

    var helpEmail: String? = null

    var paymentReminderDefaultDays = 0

    var allowUnsubscribe = false

    var showAdditionalContactsOnFile = false

    var additionalContactsOnFileTitle: String? = null

    var verifiedContactsOnFileTitle: String? = null

    var additionalContactsOnFileUpdateMode: String? = null

    var formReceivedMessage: String? = null

    var showStoredPaymentAccountsScreen = false

    var storedPaymentAccountsScreenText: String? = null

    var chatType: String? = null

    var chatSiteId: String? = null

    var chatButtonText: String? = null

    var twoFactorEnabled = false

    var openMarketSMSReplyNumber: String? = null

    /**
     * Declared as the concrete HashMap rather than Map, so assigning another Map type needs a copy
     * into a HashMap first.
     */
    var serviceToIndustryMap: HashMap<String, String>? = null

    var mobileRoundupSettings: RoundUpSettings? = null

    var showPayByCashScreen = false

    var payByCashScreenDescription: String? = null

    var payByCashIncommTermsAndConditions: String? = null

    var payByCashIncommConvenienceFeeDisclosure: String? = null

    var pdfBillDisabledForPrepaid = false

    var showDocumentVaultImagesScreen = false

    var documentVaultImagesScreenTitle: String? = null

    var documentVaultImagesScreenText: String? = null

    var showCustomerDocuments = false

    var customerDocumentsTitle: String? = null

    var showCompanyDocuments = false

    var companyDocumentsTitle: String? = null

    var showUpdateMeterDescription = false

    var tmsAvailable = false

    var voteNowButtonEnabled = false

    var voteNowIntegrationUrl: String? = null

    var showUpdateUserPass = false

    var usePhysicalTimeOfUse = false

    var showPaymentHistory = false

    var showBillingHistory = false

    var showUpdateHintQuestions = false

    var hintQuestionsToPrompt = 0

    var displayServiceLocationInfo = false

    var displayServiceLocationDescription = false

    var accountServiceLocationDropdownFormat: AccountServiceLocationDropdownFormat? = null

    var displayTrendingComparison = false

    var costDisclaimer: String? = null

    var costIntervalDisclaimer: String? = null

    var twilioSmsEnabled = false

    var tollFreeNumber: String? = null

    var usageFetchLocationThreshold = 0

    var mobileBidgelySettings: BidgelySettings? = null

    var mobileAnalyticsSettings: MobileAnalyticsSettings? = null

    var enableMyServicesMobile = false

    var showUsageExplorer = false

    var showBudgetBillingScreen = false

    var budgetBillingScreenTitle: String? = null

    var budgetBillingScreenDescription: String? = null

    var allowBudgetBillingEnrollment = false

    var allowBudgetBillingUnenrollment = false

    var defaultBudgetProgram: BudgetProgram? = null

    var enableFixedBudgetBillingProgram = false

    var fixedBudgetBillingProgramName: String? = null

    var fixedBudgetBillingCatchupMonth: CatchupMonth? = null

    var fixedBudgetBillingProgramDescription: String? = null

    var enableVariableBudgetBillingProgram = false

    var variableBudgetBillingProgramName: String? = null

    var variableBudgetBillingCatchupMonth: CatchupMonth? = null

    var variableBudgetBillingProgramDescription: String? = null

    var enableMixedBudgetBillingProgram = false

    var mixedBudgetBillingProgramName: String? = null

    var mixedBudgetBillingRecalculateMonth: RecalculateMonth? = null

    var mixedBudgetBillingProgramDescription: String? = null

    var largeOutageEvent = false

    var outageAlertMessage: String? = null

    var outageHistoryUnavailableMessage: String? = null

    var outageLimitedHistoryMessage: String? = null

    var showUpdateContactInfo = false

    var allowSeasonalAddressChange = false

    var allowHomePhoneChange = false

    var allowMobilePhoneChange = false

    var allowBusinessPhoneChange = false

    var allowEmployerNameChange = false

    var allowMaritalStatusChange = false

    var allowAdditionalNameChange = false

    var showManageAdditionalUsers = false

    var manageAdditionalUsersFrequentlyAskedQuestions: String? = null

    var programManagementScreenEnabled = false

    var programManagementScreenTitle: String? = null


    // Not serialized
    @Transient
    private var acceptAmexCreditCard = false

    /**
     * Like the field above, these are skipped by serializers that honor the JVM transient
     * modifier. After such a round trip they hold their initial values: false, null or 0.
     */
    @Transient
    private var acceptDiscoverCreditCard = false

    @Transient
    private var acceptMasterCardCreditCard = false

    @Transient
    private var acceptVisaCreditCard = false

    /**
     * Both the list and its elements are nullable, so consumers must handle a null list and null
     * entries separately.
     */
    @Transient
    var servicesToDisplayForUsage: List<String?>? = null

    @Transient
    var rateSchedulesThatMayViewDemandUsageList: List<String?>? = null

    @Transient
    private var servicesToReportOutagesOnList: List<String>? = null

    /**
     * Kept as Long rather than Int. Here 0 is both the initial value and what remains after a
     * serializer skips the field.
     */
    @Transient
    private var usageHistoryLimit: Long = 0

    @Transient
    var typesOfServiceToIncludeOnGraph: HashSet<UnitsOfMeasure>? = null

    /**
     * Each Industry maps to a set of units. The map itself starts null, so lookups need a null
     * check before calling get.
     */
    @Transient
    var industryUnitMap: HashMap<Industry, Set<UnitsOfMeasure>>? = null

    @Transient
    private var outageDescriptions: List<String>? = null

}
