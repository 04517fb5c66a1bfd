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

/**
 * Holds per-cooperative settings as mutable properties. Each property below is assigned once from
 * the constructor parameter of the same name. Nothing here validates, clamps or normalises a
 * value, so any range or consistency a screen relies on has to be checked where the value is read.
 * Only the parameters marked with ? accept null. A Java caller passing null for any other
 * parameter gets a NullPointerException from the constructor itself rather than a failure later
 * on.
 */
@Mockable
class CoopSettings(
    convenienceFee: BigDecimal,
    allowPayBill: Boolean,
    payBillOfflineReason: String,
    acceptCreditCard: Boolean,
    useCardCode: Boolean,
    ccPaymentMax: BigDecimal,
    ccPaymentMin: BigDecimal,
    acceptCheckPayment: Boolean,
    checkPaymentMax: BigDecimal,
    checkPaymentMin: BigDecimal,
    nbrRetChecks: Int,
    allowStoringAccountInfo: Boolean,
    allowOnlyBalancePaidInFull: Boolean,
    prepaidCheckPaymentMax: BigDecimal,
    prepaidCheckPaymentMin: BigDecimal,
    allowCCPaymentOnPrepaid: Boolean,
    prepaidCCPaymentMax: BigDecimal,
    prepaidCCPaymentMin: BigDecimal,
    prepaidNbrRetChecks: Int,
    payBillSignUpRecurringCheck: Boolean,
    payBillSignUpRecurringCC: Boolean,
    recurringCCAddMessage: String,
    recurringCheckAddMessage: String,
    displayBillDetailLink: Boolean,
    displayByTypeSrvGrp: Boolean,
    coopMobileGoogleAccountId: String,
    niscMobileGoogleAccountId: String,
    usePdfImageServer: Boolean,
    reportAProblemDisclaimer: String,
    enableReportAProblemDisclaimer: Boolean,
    enableReportAProblemDisclaimerHelpInfo: Boolean,
    callBackEnabled: Boolean,
    scheduledPaymentDescription: String,
    outageRecentlyRestoredTimeout: Int,
    enterMeterReadingsEnabled: Boolean,
    enterMeterReadingsUpdatePresentAllowed: Boolean,
    updateMyAutoPayAccountsContactTrackingReasonForPower: String,
    updateMyAutoPayAccountsContactTrackingReasonForCommunication: String,
    allowScheduledPayments: Boolean,
    maxDaysAdvanceSchedule: Int,
    scheduledPaymentBeyondDueDateWarning: String,
    allowCheckPaymentOnPrepaid: Boolean,
    reportAProblemDisclaimerHelpInfo: String,
    includeCostOnGraph: Boolean,
    paperBillsPrompt: PaperBillsPrompt?,
    paperBillsPromptMonths: Int,
    paperBillsCustomMessage: String,
    paperBillsStopCC: String,
    paperBillsStartCC: String,
    netMeterRateSchedules: String,
    rateSchedulesToExcludeFromCost: String,
    additionalChargeCodesForCostCalculation: String,
    recurringTermsAndConditions: String,
    customReconnectMessage: String,
    nsfChargeAmount: BigDecimal,
    enableReconnects: Boolean,
    telecomUnknownReconnectFeeMessage: String,
    showBroadbandDetailUtilizationEnabled: Boolean,
    enterOutageCallbackNumber: Boolean,
    outageConfirmationMessage: String,
    outageContactSettingsMessage: String,
    ivrEnabledForAnnualAccounts: Boolean,
    ivrEnabledForBudgetAccounts: Boolean,
    ivrEnabledForPrepaidAccounts: Boolean,
    ivrEnabledForNormalAccounts: Boolean,
    showEstimatedReadings: Boolean,
    showEditedReadings: Boolean,
    showEstimatedEditedReadingIndicator: Boolean,
    rateSchedulesToExcludeEstimatedEditedReadings: String,
    estimatedEditedReadingText: String,
    showUpdatePrintedBills: Boolean,
    showAddPhoneContact: Boolean,
    showPlaceOnDoNotCallList: Boolean,
    ivrEnabledForConsumers: Boolean,
    smsEnabled: Boolean,
    showNotifications: Boolean,
    showSmarthubFeedsPage: Boolean,
    showManageAccounts: Boolean,
    showPaymentExtensions: Boolean,
    paymentExtensionsTac: String,
    paymentExtensionsFaqs: String,
    allowPaymentExtensions: Boolean,
    showRecurringPayments: Boolean,
    showPrepaidAccounts: Boolean,
    enableCondensedNotifications: Boolean,
    forceCondensedNotifications: Boolean,
    labelToDisplayForAdvancedMode: String,
    advancedModeConfirmationText: String,
    labelToDisplayForCondensedMode: String,
    condensedModeConfirmationText: String,
    minimumNotificationBalance: BigDecimal,
    allowUpdatesToPrepaidNoticeBal: Boolean,
    helpPhoneNumber: String,
    helpEmail: String,
    paymentReminderDefaultDays: Int,
    allowUnsubscribe: Boolean,
    showAdditionalContactsOnFile: Boolean,
    additionalContactsOnFileTitle: String,
    verifiedContactsOnFileTitle: String,
    additionalContactsOnFileUpdateMode: String,
    formReceivedMessage: String,
    showStoredPaymentAccountsScreen: Boolean,
    storedPaymentAccountsScreenText: String,
    chatType: String,
    chatSiteId: String,
    chatButtonText: String,
    twoFactorEnabled: Boolean,
    openMarketSMSReplyNumber: String,
    serviceToIndustryMap: HashMap<String, String>,
    mobileRoundupSettings: RoundUpSettings?,
    showPayByCashScreen: Boolean,
    payByCashScreenDescription: String,
    payByCashIncommTermsAndConditions: String,
    payByCashIncommConvenienceFeeDisclosure: String,
    pdfBillDisabledForPrepaid: Boolean,
    showDocumentVaultImagesScreen: Boolean,
    documentVaultImagesScreenTitle: String,
    documentVaultImagesScreenText: String,
    showCustomerDocuments: Boolean,
    customerDocumentsTitle: String,
    showCompanyDocuments: Boolean,
    companyDocumentsTitle: String,
    showUpdateMeterDescription: Boolean,
    tmsAvailable: Boolean,
    voteNowButtonEnabled: Boolean,
    voteNowIntegrationUrl: String,
    showUpdateUserPass: Boolean,
    usePhysicalTimeOfUse: Boolean,
    showPaymentHistory: Boolean,
    showBillingHistory: Boolean,
    showUpdateHintQuestions: Boolean,
    hintQuestionsToPrompt: Int,
    displayServiceLocationInfo: Boolean,
    displayServiceLocationDescription: Boolean,
    accountServiceLocationDropdownFormat: AccountServiceLocationDropdownFormat,
    displayTrendingComparison: Boolean,
    costDisclaimer: String,
    costIntervalDisclaimer: String,
    twilioSmsEnabled: Boolean,
    tollFreeNumber: String,
    usageFetchLocationThreshold: Int,
    mobileBidgelySettings: BidgelySettings?,
    mobileAnalyticsSettings: MobileAnalyticsSettings,
    enableMyServicesMobile: Boolean,
    showUsageExplorer: Boolean,
    showBudgetBillingScreen: Boolean,
    budgetBillingScreenTitle: String,
    budgetBillingScreenDescription: String,
    allowBudgetBillingEnrollment: Boolean,
    allowBudgetBillingUnenrollment: Boolean,
    defaultBudgetProgram: BudgetProgram?,
    enableFixedBudgetBillingProgram: Boolean,
    fixedBudgetBillingProgramName: String,
    fixedBudgetBillingCatchupMonth: CatchupMonth?,
    fixedBudgetBillingProgramDescription: String,
    enableVariableBudgetBillingProgram: Boolean,
    variableBudgetBillingProgramName: String,
    variableBudgetBillingCatchupMonth: CatchupMonth?,
    variableBudgetBillingProgramDescription: String,
    enableMixedBudgetBillingProgram: Boolean,
    mixedBudgetBillingProgramName: String,
    mixedBudgetBillingRecalculateMonth: RecalculateMonth?,
    mixedBudgetBillingProgramDescription: String,
    largeOutageEvent: Boolean,
    outageAlertMessage: String,
    outageHistoryUnavailableMessage: String,
    outageLimitedHistoryMessage: String,
    showUpdateContactInfo: Boolean,
    allowSeasonalAddressChange: Boolean,
    allowHomePhoneChange: Boolean,
    allowMobilePhoneChange: Boolean,
    allowBusinessPhoneChange: Boolean,
    allowEmployerNameChange: Boolean,
    allowMaritalStatusChange: Boolean,
    allowAdditionalNameChange: Boolean,
    showManageAdditionalUsers: Boolean,
    manageAdditionalUsersFrequentlyAskedQuestions: String,
    programManagementScreenEnabled: Boolean,
    programManagementScreenTitle: String,
    acceptAmexCreditCard: Boolean,
    acceptDiscoverCreditCard: Boolean,
    acceptMasterCardCreditCard: Boolean,
    acceptVisaCreditCard: Boolean,
    servicesToDisplayForUsage: List<String>,
    rateSchedulesThatMayViewDemandUsageList: List<String>,
    servicesToReportOutagesOnList: List<String>,
    usageHistoryLimit: Long,
    typesOfServiceToIncludeOnGraph: HashSet<UnitsOfMeasure>,
    industryUnitMap: HashMap<Industry, Set<UnitsOfMeasure>>,
    outageDescriptions: List<String>
) : Parcelable {

    // Each property is a var, so reassigning it changes this instance only. The BigDecimal and
    // String values are immutable, so a caller that kept the constructor arguments cannot alter
    // them after construction.
    var convenienceFee: BigDecimal = convenienceFee
    var allowPayBill: Boolean = allowPayBill
    var payBillOfflineReason: String = payBillOfflineReason
    var acceptCreditCard: Boolean = acceptCreditCard
    var useCardCode: Boolean = useCardCode
    // The minimum and maximum are stored independently, and nothing here requires ccPaymentMin to
    // be at most ccPaymentMax. Compare these BigDecimal values with compareTo rather than equals,
    // because equals also compares scale: 10.0 and 10.00 are not equal, yet compareTo returns 0.
    var ccPaymentMax: BigDecimal = ccPaymentMax
    var ccPaymentMin: BigDecimal = ccPaymentMin
    var acceptCheckPayment: Boolean = acceptCheckPayment
    // Like the card limits, checkPaymentMin and checkPaymentMax are kept as given, with no
    // ordering enforced between them. The scale of each BigDecimal is preserved as passed.
    var checkPaymentMax: BigDecimal = checkPaymentMax
    var checkPaymentMin: BigDecimal = checkPaymentMin
    // The Int settings here, including nbrRetChecks, maxDaysAdvanceSchedule and
    // paymentReminderDefaultDays, are accepted with any value. That includes zero and negative
    // numbers, since no range is checked.
    var nbrRetChecks: Int = nbrRetChecks
    var allowStoringAccountInfo: Boolean = allowStoringAccountInfo
    var allowOnlyBalancePaidInFull: Boolean = allowOnlyBalancePaidInFull
    // The prepaid limits are separate from the ordinary check and card limits above. Changing one
    // pair does not affect the other, and neither pair is derived from the other.
    var prepaidCheckPaymentMax: BigDecimal = prepaidCheckPaymentMax
    var prepaidCheckPaymentMin: BigDecimal = prepaidCheckPaymentMin
    var allowCCPaymentOnPrepaid: Boolean = allowCCPaymentOnPrepaid
    var prepaidCCPaymentMax: BigDecimal = prepaidCCPaymentMax
    var prepaidCCPaymentMin: BigDecimal = prepaidCCPaymentMin
    var prepaidNbrRetChecks: Int = prepaidNbrRetChecks
    var payBillSignUpRecurringCheck: Boolean = payBillSignUpRecurringCheck
    var payBillSignUpRecurringCC: Boolean = payBillSignUpRecurringCC
    var recurringCCAddMessage: String = recurringCCAddMessage
    var recurringCheckAddMessage: String = recurringCheckAddMessage
    var displayBillDetailLink: Boolean = displayBillDetailLink
    var displayByTypeSrvGrp: Boolean = displayByTypeSrvGrp
    var coopMobileGoogleAccountId: String = coopMobileGoogleAccountId
    var niscMobileGoogleAccountId: String = niscMobileGoogleAccountId
    var usePdfImageServer: Boolean = usePdfImageServer
    var reportAProblemDisclaimer: String = reportAProblemDisclaimer
    var enableReportAProblemDisclaimer: Boolean = enableReportAProblemDisclaimer
    var enableReportAProblemDisclaimerHelpInfo: Boolean = enableReportAProblemDisclaimerHelpInfo
    var callBackEnabled: Boolean = callBackEnabled
    var scheduledPaymentDescription: String = scheduledPaymentDescription
    var outageRecentlyRestoredTimeout: Int = outageRecentlyRestoredTimeout
    var enterMeterReadingsEnabled: Boolean = enterMeterReadingsEnabled
    var enterMeterReadingsUpdatePresentAllowed: Boolean = enterMeterReadingsUpdatePresentAllowed
    var updateMyAutoPayAccountsContactTrackingReasonForPower: String =
        updateMyAutoPayAccountsContactTrackingReasonForPower
    var updateMyAutoPayAccountsContactTrackingReasonForCommunication: String =
        updateMyAutoPayAccountsContactTrackingReasonForCommunication
    var allowScheduledPayments: Boolean = allowScheduledPayments
    var maxDaysAdvanceSchedule: Int = maxDaysAdvanceSchedule
    var scheduledPaymentBeyondDueDateWarning: String = scheduledPaymentBeyondDueDateWarning
    var allowCheckPaymentOnPrepaid: Boolean = allowCheckPaymentOnPrepaid
    var reportAProblemDisclaimerHelpInfo: String = reportAProblemDisclaimerHelpInfo
    var includeCostOnGraph: Boolean = includeCostOnGraph
    // This is the only nullable property set in this block, so readers must handle null.
    // paperBillsPromptMonths is stored regardless of whether a prompt is present.
    var paperBillsPrompt: PaperBillsPrompt? = paperBillsPrompt
    var paperBillsPromptMonths: Int = paperBillsPromptMonths
    var paperBillsCustomMessage: String = paperBillsCustomMessage
    var paperBillsStopCC: String = paperBillsStopCC
    var paperBillsStartCC: String = paperBillsStartCC
    var netMeterRateSchedules: String = netMeterRateSchedules
    var rateSchedulesToExcludeFromCost: String = rateSchedulesToExcludeFromCost
    var additionalChargeCodesForCostCalculation: String = additionalChargeCodesForCostCalculation
    var recurringTermsAndConditions: String = recurringTermsAndConditions
    var customReconnectMessage: String = customReconnectMessage
    // The amount is kept with the scale it was passed in with. No rounding is applied here, so any
    // display formatting has to set its own scale.
    var nsfChargeAmount: BigDecimal = nsfChargeAmount
    var enableReconnects: Boolean = enableReconnects
    var telecomUnknownReconnectFeeMessage: String = telecomUnknownReconnectFeeMessage
    var showBroadbandDetailUtilizationEnabled: Boolean = showBroadbandDetailUtilizationEnabled
    var enterOutageCallbackNumber: Boolean = enterOutageCallbackNumber
    var outageConfirmationMessage: String = outageConfirmationMessage
    var outageContactSettingsMessage: String = outageContactSettingsMessage
    var ivrEnabledForAnnualAccounts: Boolean = ivrEnabledForAnnualAccounts
    var ivrEnabledForBudgetAccounts: Boolean = ivrEnabledForBudgetAccounts
    var ivrEnabledForPrepaidAccounts: Boolean = ivrEnabledForPrepaidAccounts
    var ivrEnabledForNormalAccounts: Boolean = ivrEnabledForNormalAccounts
    var showEstimatedReadings: Boolean = showEstimatedReadings
    var showEditedReadings: Boolean = showEditedReadings
    var showEstimatedEditedReadingIndicator: Boolean = showEstimatedEditedReadingIndicator
    var rateSchedulesToExcludeEstimatedEditedReadings: String =
        rateSchedulesToExcludeEstimatedEditedReadings
    var estimatedEditedReadingText: String = estimatedEditedReadingText
    var showUpdatePrintedBills: Boolean = showUpdatePrintedBills
    var showAddPhoneContact: Boolean = showAddPhoneContact
    var showPlaceOnDoNotCallList: Boolean = showPlaceOnDoNotCallList
    var ivrEnabledForConsumers: Boolean = ivrEnabledForConsumers
    var smsEnabled: Boolean = smsEnabled
    var showNotifications: Boolean = showNotifications
    var showSmarthubFeedsPage: Boolean = showSmarthubFeedsPage
    var showManageAccounts: Boolean = showManageAccounts
    var showPaymentExtensions: Boolean = showPaymentExtensions
    var paymentExtensionsTac: String = paymentExtensionsTac
    var paymentExtensionsFaqs: String = paymentExtensionsFaqs
    var allowPaymentExtensions: Boolean = allowPaymentExtensions
    var showRecurringPayments: Boolean = showRecurringPayments
    var showPrepaidAccounts: Boolean = showPrepaidAccounts
    var enableCondensedNotifications: Boolean = enableCondensedNotifications
    // forceCondensedNotifications and enableCondensedNotifications are stored independently.
    // Nothing here makes one imply the other, so code reading them must decide how the combination
    // of force true and enable false is treated.
    var forceCondensedNotifications: Boolean = forceCondensedNotifications
    var labelToDisplayForAdvancedMode: String = labelToDisplayForAdvancedMode
    var advancedModeConfirmationText: String = advancedModeConfirmationText
    var labelToDisplayForCondensedMode: String = labelToDisplayForCondensedMode
    var condensedModeConfirmationText: String = condensedModeConfirmationText
    // Like the payment limits, this threshold is a BigDecimal, so an equality check against
    // another amount must use compareTo. Otherwise a value such as 0 fails to match 0.00.
    var minimumNotificationBalance: BigDecimal = minimumNotificationBalance
    var allowUpdatesToPrepaidNoticeBal: Boolean = allowUpdatesToPrepaidNoticeBal
    var helpPhoneNumber: String = helpPhoneNumber
    var helpEmail: String = helpEmail
    var paymentReminderDefaultDays: Int = paymentReminderDefaultDays
    var allowUnsubscribe: Boolean = allowUnsubscribe
    var showAdditionalContactsOnFile: Boolean = showAdditionalContactsOnFile
    var additionalContactsOnFileTitle: String = additionalContactsOnFileTitle
    var verifiedContactsOnFileTitle: String = verifiedContactsOnFileTitle
    var additionalContactsOnFileUpdateMode: String = additionalContactsOnFileUpdateMode
    var formReceivedMessage: String = formReceivedMessage
    var showStoredPaymentAccountsScreen: Boolean = showStoredPaymentAccountsScreen
    var storedPaymentAccountsScreenText: String = storedPaymentAccountsScreenText
    var chatType: String = chatType
    var chatSiteId: String = chatSiteId
    var chatButtonText: String = chatButtonText
    var twoFactorEnabled: Boolean = twoFactorEnabled
    var openMarketSMSReplyNumber: String = openMarketSMSReplyNumber
    // This holds the same HashMap instance the caller passed in, not a copy. A put or remove made
    // through either reference is seen through the other, and because the declared type is HashMap
    // rather than Map, any reader of this property can mutate it. Iteration order over a HashMap
    // is not defined, so nothing should depend on the order of its entries.
    var serviceToIndustryMap: HashMap<String, String> = serviceToIndustryMap
}
