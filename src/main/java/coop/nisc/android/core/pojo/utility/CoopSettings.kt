/*
 * Holds one utility's settings and lets them cross process and component boundaries as a
 * Parcelable. The constructor copies each argument into a var property of the same name, and
 * equals, hashCode and toString each walk those properties in the same declared sequence.
 * writeToParcel flattens every property into a Parcel, the @Transient ones included, and the
 * nested Creator reads the values back in exactly that sequence before calling the constructor by
 * position. Booleans travel as 1 or 0, collections carry a size prefix, and nullable nested
 * objects and named values carry a presence int or a null marker. Adding or moving one setting
 * means changing the constructor, the property, equals, hashCode, toString, writeToParcel and
 * createFromParcel together.
 */
package coop.nisc.android.core.pojo.utility

import android.os.Parcel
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
import java.util.LinkedHashSet
import kotlinx.parcelize.parcelableCreator

// Payment, billing, outage, notification and display settings of a utility.
/**
 * Holds per-cooperative settings as mutable properties. Each property below is assigned once from
 * the constructor parameter of the same name. Nothing here validates, clamps or normalises a
 * value, so any range or consistency a screen relies on has to be checked where the value is read.
 * Every parameter of an object type accepts null; Boolean, Int and Long ones take plain values.
 *
 * Per-coop settings object. Being Parcelable lets one instance travel in an Intent extra or a
 * Bundle. Gson builds it without calling the constructor, so a setting missing from the JSON
 * starts as false, 0 or null.
 */
@Mockable
class CoopSettings(
    convenienceFee: BigDecimal?,
    allowPayBill: Boolean,
    payBillOfflineReason: String?,
    acceptCreditCard: Boolean,
    useCardCode: Boolean,
    ccPaymentMax: BigDecimal?,
    ccPaymentMin: BigDecimal?,
    acceptCheckPayment: Boolean,
    checkPaymentMax: BigDecimal?,
    checkPaymentMin: BigDecimal?,
    nbrRetChecks: Int,
    allowStoringAccountInfo: Boolean,
    allowOnlyBalancePaidInFull: Boolean,
    prepaidCheckPaymentMax: BigDecimal?,
    prepaidCheckPaymentMin: BigDecimal?,
    allowCCPaymentOnPrepaid: Boolean,
    prepaidCCPaymentMax: BigDecimal?,
    prepaidCCPaymentMin: BigDecimal?,
    prepaidNbrRetChecks: Int,
    payBillSignUpRecurringCheck: Boolean,
    payBillSignUpRecurringCC: Boolean,
    recurringCCAddMessage: String?,
    recurringCheckAddMessage: String?,
    displayBillDetailLink: Boolean,
    displayByTypeSrvGrp: Boolean,
    coopMobileGoogleAccountId: String?,
    niscMobileGoogleAccountId: String?,
    usePdfImageServer: Boolean,
    reportAProblemDisclaimer: String?,
    enableReportAProblemDisclaimer: Boolean,
    enableReportAProblemDisclaimerHelpInfo: Boolean,
    callBackEnabled: Boolean,
    scheduledPaymentDescription: String?,
    outageRecentlyRestoredTimeout: Int,
    enterMeterReadingsEnabled: Boolean,
    enterMeterReadingsUpdatePresentAllowed: Boolean,
    updateMyAutoPayAccountsContactTrackingReasonForPower: String?,
    updateMyAutoPayAccountsContactTrackingReasonForCommunication: String?,
    allowScheduledPayments: Boolean,
    maxDaysAdvanceSchedule: Int,
    scheduledPaymentBeyondDueDateWarning: String?,
    allowCheckPaymentOnPrepaid: Boolean,
    reportAProblemDisclaimerHelpInfo: String?,
    includeCostOnGraph: Boolean,
    paperBillsPrompt: PaperBillsPrompt?,
    paperBillsPromptMonths: Int,
    paperBillsCustomMessage: String?,
    paperBillsStopCC: String?,
    paperBillsStartCC: String?,
    netMeterRateSchedules: String?,
    rateSchedulesToExcludeFromCost: String?,
    additionalChargeCodesForCostCalculation: String?,
    recurringTermsAndConditions: String?,
    customReconnectMessage: String?,
    nsfChargeAmount: BigDecimal?,
    enableReconnects: Boolean,
    telecomUnknownReconnectFeeMessage: String?,
    showBroadbandDetailUtilizationEnabled: Boolean,
    enterOutageCallbackNumber: Boolean,
    outageConfirmationMessage: String?,
    outageContactSettingsMessage: String?,
    ivrEnabledForAnnualAccounts: Boolean,
    ivrEnabledForBudgetAccounts: Boolean,
    ivrEnabledForPrepaidAccounts: Boolean,
    ivrEnabledForNormalAccounts: Boolean,
    showEstimatedReadings: Boolean,
    showEditedReadings: Boolean,
    showEstimatedEditedReadingIndicator: Boolean,
    rateSchedulesToExcludeEstimatedEditedReadings: String?,
    estimatedEditedReadingText: String?,
    showUpdatePrintedBills: Boolean,
    showAddPhoneContact: Boolean,
    showPlaceOnDoNotCallList: Boolean,
    ivrEnabledForConsumers: Boolean,
    smsEnabled: Boolean,
    showNotifications: Boolean,
    showSmarthubFeedsPage: Boolean,
    showManageAccounts: Boolean,
    showPaymentExtensions: Boolean,
    paymentExtensionsTac: String?,
    paymentExtensionsFaqs: String?,
    allowPaymentExtensions: Boolean,
    showRecurringPayments: Boolean,
    showPrepaidAccounts: Boolean,
    enableCondensedNotifications: Boolean,
    forceCondensedNotifications: Boolean,
    labelToDisplayForAdvancedMode: String?,
    advancedModeConfirmationText: String?,
    labelToDisplayForCondensedMode: String?,
    condensedModeConfirmationText: String?,
    minimumNotificationBalance: BigDecimal?,
    allowUpdatesToPrepaidNoticeBal: Boolean,
    helpPhoneNumber: String?,
    helpEmail: String?,
    paymentReminderDefaultDays: Int,
    allowUnsubscribe: Boolean,
    showAdditionalContactsOnFile: Boolean,
    additionalContactsOnFileTitle: String?,
    verifiedContactsOnFileTitle: String?,
    additionalContactsOnFileUpdateMode: String?,
    formReceivedMessage: String?,
    showStoredPaymentAccountsScreen: Boolean,
    storedPaymentAccountsScreenText: String?,
    chatType: String?,
    chatSiteId: String?,
    chatButtonText: String?,
    twoFactorEnabled: Boolean,
    openMarketSMSReplyNumber: String?,
    serviceToIndustryMap: HashMap<String, String>?,
    mobileRoundupSettings: RoundUpSettings?,
    showPayByCashScreen: Boolean,
    payByCashScreenDescription: String?,
    payByCashIncommTermsAndConditions: String?,
    payByCashIncommConvenienceFeeDisclosure: String?,
    pdfBillDisabledForPrepaid: Boolean,
    showDocumentVaultImagesScreen: Boolean,
    documentVaultImagesScreenTitle: String?,
    documentVaultImagesScreenText: String?,
    showCustomerDocuments: Boolean,
    customerDocumentsTitle: String?,
    showCompanyDocuments: Boolean,
    companyDocumentsTitle: String?,
    showUpdateMeterDescription: Boolean,
    tmsAvailable: Boolean,
    voteNowButtonEnabled: Boolean,
    voteNowIntegrationUrl: String?,
    showUpdateUserPass: Boolean,
    usePhysicalTimeOfUse: Boolean,
    showPaymentHistory: Boolean,
    showBillingHistory: Boolean,
    showUpdateHintQuestions: Boolean,
    hintQuestionsToPrompt: Int,
    displayServiceLocationInfo: Boolean,
    displayServiceLocationDescription: Boolean,
    accountServiceLocationDropdownFormat: AccountServiceLocationDropdownFormat?,
    displayTrendingComparison: Boolean,
    costDisclaimer: String?,
    costIntervalDisclaimer: String?,
    twilioSmsEnabled: Boolean,
    tollFreeNumber: String?,
    usageFetchLocationThreshold: Int,
    mobileBidgelySettings: BidgelySettings?,
    mobileAnalyticsSettings: MobileAnalyticsSettings?,
    enableMyServicesMobile: Boolean,
    showUsageExplorer: Boolean,
    showBudgetBillingScreen: Boolean,
    budgetBillingScreenTitle: String?,
    budgetBillingScreenDescription: String?,
    allowBudgetBillingEnrollment: Boolean,
    allowBudgetBillingUnenrollment: Boolean,
    defaultBudgetProgram: BudgetProgram?,
    enableFixedBudgetBillingProgram: Boolean,
    fixedBudgetBillingProgramName: String?,
    fixedBudgetBillingCatchupMonth: CatchupMonth?,
    fixedBudgetBillingProgramDescription: String?,
    enableVariableBudgetBillingProgram: Boolean,
    variableBudgetBillingProgramName: String?,
    variableBudgetBillingCatchupMonth: CatchupMonth?,
    variableBudgetBillingProgramDescription: String?,
    enableMixedBudgetBillingProgram: Boolean,
    mixedBudgetBillingProgramName: String?,
    mixedBudgetBillingRecalculateMonth: RecalculateMonth?,
    mixedBudgetBillingProgramDescription: String?,
    largeOutageEvent: Boolean,
    outageAlertMessage: String?,
    outageHistoryUnavailableMessage: String?,
    outageLimitedHistoryMessage: String?,
    showUpdateContactInfo: Boolean,
    allowSeasonalAddressChange: Boolean,
    allowHomePhoneChange: Boolean,
    allowMobilePhoneChange: Boolean,
    allowBusinessPhoneChange: Boolean,
    allowEmployerNameChange: Boolean,
    allowMaritalStatusChange: Boolean,
    allowAdditionalNameChange: Boolean,
    showManageAdditionalUsers: Boolean,
    manageAdditionalUsersFrequentlyAskedQuestions: String?,
    programManagementScreenEnabled: Boolean,
    programManagementScreenTitle: String?,
    acceptAmexCreditCard: Boolean,
    acceptDiscoverCreditCard: Boolean,
    acceptMasterCardCreditCard: Boolean,
    acceptVisaCreditCard: Boolean,
    servicesToDisplayForUsage: List<String>?,
    rateSchedulesThatMayViewDemandUsageList: List<String>?,
    servicesToReportOutagesOnList: List<String>?,
    usageHistoryLimit: Long,
    typesOfServiceToIncludeOnGraph: HashSet<UnitsOfMeasure>?,
    industryUnitMap: HashMap<Industry, Set<UnitsOfMeasure>>?,
    outageDescriptions: List<String>?
) : Parcelable {
    // Android rebuilds a Parcelable by looking up a static field named CREATOR on its class, so
    // the single Creator instance held here is what Parcel and Bundle reads use to turn parceled
    // bytes back into a CoopSettings.
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CoopSettings> = Creator()
    }


    // Nullable and written with writeSerializable, so a null fee crosses a Parcel as null rather
    // than as zero, and callers that add it to an amount need their own null handling. It is also
    // the first value hashCode folds in, so it seeds the whole hash.
    var convenienceFee: BigDecimal? = convenienceFee

    // Crosses the Parcel as the int 1 or 0 and is rebuilt by testing readInt() != 0, so any
    // nonzero int found at this position would be read back as true.
    var allowPayBill: Boolean = allowPayBill

    // Free text held apart from allowPayBill. Nothing links the two, so a reason may be present
    // while paying is allowed, and a null reason is written as a null string and read back as
    // null.
    var payBillOfflineReason: String? = payBillOfflineReason

    // General card switch, kept separately from the four brand flags acceptAmexCreditCard,
    // acceptDiscoverCreditCard, acceptMasterCardCreditCard and acceptVisaCreditCard further down;
    // nothing in this class derives one from the others or checks that they agree.
    var acceptCreditCard: Boolean = acceptCreditCard

    var useCardCode: Boolean = useCardCode

    /**
     * Each payment method and account kind has its own min and max pair. The card, check, prepaid
     * check and prepaid card limits are separate fields and are not derived from each other.
     */
    // The minimum and maximum are stored independently, and nothing here requires ccPaymentMin to
    // be at most ccPaymentMax. Compare these BigDecimal values with compareTo rather than equals,
    // because equals also compares scale: 10.0 and 10.00 are not equal, yet compareTo returns 0.
    var ccPaymentMax: BigDecimal? = ccPaymentMax

    // In the Parcel each max is written just before its min, and createFromParcel reads them in
    // that same max-then-min sequence. Because both are BigDecimal, swapping the order on only one
    // side would not fail; it would silently exchange the two limits.
    var ccPaymentMin: BigDecimal? = ccPaymentMin

    var acceptCheckPayment: Boolean = acceptCheckPayment

    // The check limits are independent of the card limits above, so a null checkPaymentMax next to
    // a set ccPaymentMax is a legal combination here, and each is parceled on its own with
    // writeSerializable.
    var checkPaymentMax: BigDecimal? = checkPaymentMax

    var checkPaymentMin: BigDecimal? = checkPaymentMin

    /**
     * Counts and day numbers default to 0. Code reading them cannot tell an explicit zero from a
     * value that was never set.
     */
    // The Int settings here, including nbrRetChecks, maxDaysAdvanceSchedule and
    // paymentReminderDefaultDays, are accepted with any value. That includes zero and negative
    // numbers, since no range is checked.
    var nbrRetChecks: Int = nbrRetChecks

    var allowStoringAccountInfo: Boolean = allowStoringAccountInfo

    var allowOnlyBalancePaidInFull: Boolean = allowOnlyBalancePaidInFull

    // Prepaid limits are separate fields from the regular check and card limits; nothing here
    // falls back to the regular limit when a prepaid one is null, so a reader that wants such a
    // fallback has to code it.
    var prepaidCheckPaymentMax: BigDecimal? = prepaidCheckPaymentMax

    var prepaidCheckPaymentMin: BigDecimal? = prepaidCheckPaymentMin

    var allowCCPaymentOnPrepaid: Boolean = allowCCPaymentOnPrepaid

    var prepaidCCPaymentMax: BigDecimal? = prepaidCCPaymentMax

    var prepaidCCPaymentMin: BigDecimal? = prepaidCCPaymentMin

    // Prepaid counterpart of nbrRetChecks, stored as a plain Int and written with writeInt right
    // after the prepaid card limits; the two counts are independent and neither is derived from
    // the other.
    var prepaidNbrRetChecks: Int = prepaidNbrRetChecks

    var payBillSignUpRecurringCheck: Boolean = payBillSignUpRecurringCheck

    var payBillSignUpRecurringCC: Boolean = payBillSignUpRecurringCC

    var recurringCCAddMessage: String? = recurringCCAddMessage

    var recurringCheckAddMessage: String? = recurringCheckAddMessage

    var displayBillDetailLink: Boolean = displayBillDetailLink

    var displayByTypeSrvGrp: Boolean = displayByTypeSrvGrp

    // Two account id strings are kept side by side and written back to back. Since both are
    // String?, reversing their order in only one of writeToParcel or createFromParcel would
    // exchange the values without any error.
    var coopMobileGoogleAccountId: String? = coopMobileGoogleAccountId

    var niscMobileGoogleAccountId: String? = niscMobileGoogleAccountId

    var usePdfImageServer: Boolean = usePdfImageServer

    var reportAProblemDisclaimer: String? = reportAProblemDisclaimer

    var enableReportAProblemDisclaimer: Boolean = enableReportAProblemDisclaimer

    var enableReportAProblemDisclaimerHelpInfo: Boolean = enableReportAProblemDisclaimerHelpInfo

    var callBackEnabled: Boolean = callBackEnabled

    var scheduledPaymentDescription: String? = scheduledPaymentDescription

    // Stored and parceled as the raw Int it was given, with no unit or range attached in this
    // class; whatever reads it decides how to interpret the number.
    var outageRecentlyRestoredTimeout: Int = outageRecentlyRestoredTimeout

    var enterMeterReadingsEnabled: Boolean = enterMeterReadingsEnabled

    var enterMeterReadingsUpdatePresentAllowed: Boolean = enterMeterReadingsUpdatePresentAllowed

    // The power and communication tracking reasons are separate strings written consecutively; as
    // with other neighbouring String? values, their order in writeToParcel and createFromParcel
    // has to match or they swap silently.
    var updateMyAutoPayAccountsContactTrackingReasonForPower: String? =
        updateMyAutoPayAccountsContactTrackingReasonForPower

    var updateMyAutoPayAccountsContactTrackingReasonForCommunication: String? =
        updateMyAutoPayAccountsContactTrackingReasonForCommunication

    var allowScheduledPayments: Boolean = allowScheduledPayments

    // Kept apart from allowScheduledPayments; both the flag and the day count are stored and
    // parceled even when the flag is false, so a nonzero count does not by itself mean scheduling
    // is allowed.
    var maxDaysAdvanceSchedule: Int = maxDaysAdvanceSchedule

    var scheduledPaymentBeyondDueDateWarning: String? = scheduledPaymentBeyondDueDateWarning

    var allowCheckPaymentOnPrepaid: Boolean = allowCheckPaymentOnPrepaid

    var reportAProblemDisclaimerHelpInfo: String? = reportAProblemDisclaimerHelpInfo

    var includeCostOnGraph: Boolean = includeCostOnGraph

    // Readers must handle a null prompt.
    // paperBillsPromptMonths is stored regardless of whether a prompt is present.
    var paperBillsPrompt: PaperBillsPrompt? = paperBillsPrompt

    // Written right after the prompt's presence int and optional name, so its position in the
    // Parcel shifts by one string depending on whether a prompt is set; the reader copes because
    // it checks that presence int before deciding whether to read a name.
    var paperBillsPromptMonths: Int = paperBillsPromptMonths

    var paperBillsCustomMessage: String? = paperBillsCustomMessage

    var paperBillsStopCC: String? = paperBillsStopCC

    var paperBillsStartCC: String? = paperBillsStartCC

    // Held as a single String rather than a list, as are the two neighbouring rate schedule and
    // charge code settings; any splitting into individual entries happens outside this class,
    // which only stores, compares and parcels the raw text.
    var netMeterRateSchedules: String? = netMeterRateSchedules

    var rateSchedulesToExcludeFromCost: String? = rateSchedulesToExcludeFromCost

    var additionalChargeCodesForCostCalculation: String? = additionalChargeCodesForCostCalculation

    var recurringTermsAndConditions: String? = recurringTermsAndConditions

    var customReconnectMessage: String? = customReconnectMessage

    // Parceled with writeSerializable like the payment limits, and BigDecimal serialization keeps
    // the scale, so an amount of 25.00 comes back as 25.00 rather than 25, which keeps equals true
    // across a round trip.
    var nsfChargeAmount: BigDecimal? = nsfChargeAmount

    var enableReconnects: Boolean = enableReconnects

    var telecomUnknownReconnectFeeMessage: String? = telecomUnknownReconnectFeeMessage

    var showBroadbandDetailUtilizationEnabled: Boolean = showBroadbandDetailUtilizationEnabled

    var enterOutageCallbackNumber: Boolean = enterOutageCallbackNumber

    var outageConfirmationMessage: String? = outageConfirmationMessage

    var outageContactSettingsMessage: String? = outageContactSettingsMessage

    // The four account-kind IVR flags for annual, budget, prepaid and normal accounts, plus
    // ivrEnabledForConsumers further down, are independent Booleans; nothing here combines them
    // into a single answer for an account.
    var ivrEnabledForAnnualAccounts: Boolean = ivrEnabledForAnnualAccounts

    var ivrEnabledForBudgetAccounts: Boolean = ivrEnabledForBudgetAccounts

    var ivrEnabledForPrepaidAccounts: Boolean = ivrEnabledForPrepaidAccounts

    var ivrEnabledForNormalAccounts: Boolean = ivrEnabledForNormalAccounts

    // showEstimatedReadings, showEditedReadings and showEstimatedEditedReadingIndicator are stored
    // separately; setting one does not set the others, and the indicator may be true while both
    // show flags are false.
    var showEstimatedReadings: Boolean = showEstimatedReadings

    var showEditedReadings: Boolean = showEditedReadings

    var showEstimatedEditedReadingIndicator: Boolean = showEstimatedEditedReadingIndicator

    var rateSchedulesToExcludeEstimatedEditedReadings: String? =
        rateSchedulesToExcludeEstimatedEditedReadings

    var estimatedEditedReadingText: String? = estimatedEditedReadingText

    var showUpdatePrintedBills: Boolean = showUpdatePrintedBills

    var showAddPhoneContact: Boolean = showAddPhoneContact

    var showPlaceOnDoNotCallList: Boolean = showPlaceOnDoNotCallList

    var ivrEnabledForConsumers: Boolean = ivrEnabledForConsumers

    var smsEnabled: Boolean = smsEnabled

    var showNotifications: Boolean = showNotifications

    var showSmarthubFeedsPage: Boolean = showSmarthubFeedsPage

    var showManageAccounts: Boolean = showManageAccounts

    var showPaymentExtensions: Boolean = showPaymentExtensions

    var paymentExtensionsTac: String? = paymentExtensionsTac

    var paymentExtensionsFaqs: String? = paymentExtensionsFaqs

    var allowPaymentExtensions: Boolean = allowPaymentExtensions

    var showRecurringPayments: Boolean = showRecurringPayments

    var showPrepaidAccounts: Boolean = showPrepaidAccounts

    // enableCondensedNotifications and forceCondensedNotifications are separate Booleans, and this
    // class does not require the first to be true when the second is; the mode labels and
    // confirmation texts below are likewise stored whether or not either flag is set.
    var enableCondensedNotifications: Boolean = enableCondensedNotifications

    var forceCondensedNotifications: Boolean = forceCondensedNotifications

    var labelToDisplayForAdvancedMode: String? = labelToDisplayForAdvancedMode

    var advancedModeConfirmationText: String? = advancedModeConfirmationText

    var labelToDisplayForCondensedMode: String? = labelToDisplayForCondensedMode

    var condensedModeConfirmationText: String? = condensedModeConfirmationText

    // Nullable BigDecimal parceled with writeSerializable. Its equality is scale-sensitive, so 5.0
    // and 5.00 make two otherwise identical settings objects unequal and give them different
    // hashes.
    var minimumNotificationBalance: BigDecimal? = minimumNotificationBalance

    var allowUpdatesToPrepaidNoticeBal: Boolean = allowUpdatesToPrepaidNoticeBal

    var helpPhoneNumber: String? = helpPhoneNumber

    var helpEmail: String? = helpEmail

    var paymentReminderDefaultDays: Int = paymentReminderDefaultDays

    var allowUnsubscribe: Boolean = allowUnsubscribe

    var showAdditionalContactsOnFile: Boolean = showAdditionalContactsOnFile

    var additionalContactsOnFileTitle: String? = additionalContactsOnFileTitle

    var verifiedContactsOnFileTitle: String? = verifiedContactsOnFileTitle

    var additionalContactsOnFileUpdateMode: String? = additionalContactsOnFileUpdateMode

    var formReceivedMessage: String? = formReceivedMessage

    var showStoredPaymentAccountsScreen: Boolean = showStoredPaymentAccountsScreen

    var storedPaymentAccountsScreenText: String? = storedPaymentAccountsScreenText

    // chatType, chatSiteId and chatButtonText are three independent strings; any of them may be
    // null regardless of the others, and each is written with writeString in that order.
    var chatType: String? = chatType

    var chatSiteId: String? = chatSiteId

    var chatButtonText: String? = chatButtonText

    var twoFactorEnabled: Boolean = twoFactorEnabled

    var openMarketSMSReplyNumber: String? = openMarketSMSReplyNumber

    /**
     * Declared as the concrete HashMap rather than Map, so assigning another Map type needs a copy
     * into a HashMap first.
     */
    // This holds the same HashMap instance the caller passed in, not a copy. A put or remove made
    // through either reference is seen through the other, and because the declared type is HashMap
    // rather than Map, any reader of this property can mutate it. Iteration order over a HashMap
    // is not defined, so nothing should depend on the order of its entries.
    var serviceToIndustryMap: HashMap<String, String>? = serviceToIndustryMap

    // Nested Parcelable. writeToParcel stores a 1 presence int and then calls this object's own
    // writeToParcel, writing no class name, so the reader must know that a RoundUpSettings sits at
    // this position and uses parcelableCreator for that type.
    var mobileRoundupSettings: RoundUpSettings? = mobileRoundupSettings

    // No explicit type is given, so Kotlin infers Boolean from the constructor parameter; the
    // other untyped properties below infer their types the same way, for example
    // hintQuestionsToPrompt becomes Int.
    var showPayByCashScreen = showPayByCashScreen

    var payByCashScreenDescription: String? = payByCashScreenDescription

    var payByCashIncommTermsAndConditions: String? = payByCashIncommTermsAndConditions

    var payByCashIncommConvenienceFeeDisclosure: String? = payByCashIncommConvenienceFeeDisclosure

    var pdfBillDisabledForPrepaid = pdfBillDisabledForPrepaid

    var showDocumentVaultImagesScreen = showDocumentVaultImagesScreen

    var documentVaultImagesScreenTitle: String? = documentVaultImagesScreenTitle

    var documentVaultImagesScreenText: String? = documentVaultImagesScreenText

    var showCustomerDocuments = showCustomerDocuments

    var customerDocumentsTitle: String? = customerDocumentsTitle

    var showCompanyDocuments = showCompanyDocuments

    var companyDocumentsTitle: String? = companyDocumentsTitle

    var showUpdateMeterDescription = showUpdateMeterDescription

    var tmsAvailable = tmsAvailable

    var voteNowButtonEnabled = voteNowButtonEnabled

    // Stored as a plain String; nothing here parses or checks it as a URL, so any text, including
    // an empty or malformed one, passes through equals, toString and the Parcel unchanged.
    var voteNowIntegrationUrl: String? = voteNowIntegrationUrl

    var showUpdateUserPass = showUpdateUserPass

    var usePhysicalTimeOfUse = usePhysicalTimeOfUse

    var showPaymentHistory = showPaymentHistory

    var showBillingHistory = showBillingHistory

    var showUpdateHintQuestions = showUpdateHintQuestions

    // Inferred as Int and parceled with writeInt; no range is enforced, so zero or a negative
    // count is stored and sent exactly as given.
    var hintQuestionsToPrompt = hintQuestionsToPrompt

    var displayServiceLocationInfo = displayServiceLocationInfo

    var displayServiceLocationDescription = displayServiceLocationDescription

    // Nullable value whose Parcel form is only its name. On read the name is passed to valueOf, so
    // the constant names must be the same on the writing and reading sides.
    var accountServiceLocationDropdownFormat: AccountServiceLocationDropdownFormat? = accountServiceLocationDropdownFormat

    var displayTrendingComparison = displayTrendingComparison

    var costDisclaimer: String? = costDisclaimer

    var costIntervalDisclaimer: String? = costIntervalDisclaimer

    var twilioSmsEnabled = twilioSmsEnabled

    var tollFreeNumber: String? = tollFreeNumber

    var usageFetchLocationThreshold = usageFetchLocationThreshold

    // Nested Parcelable parceled the same way as mobileRoundupSettings, a presence int followed by
    // its own writeToParcel output; mobileAnalyticsSettings right after it follows the identical
    // pattern.
    var mobileBidgelySettings: BidgelySettings? = mobileBidgelySettings

    var mobileAnalyticsSettings: MobileAnalyticsSettings? = mobileAnalyticsSettings

    var enableMyServicesMobile = enableMyServicesMobile

    var showUsageExplorer = showUsageExplorer

    var showBudgetBillingScreen = showBudgetBillingScreen

    var budgetBillingScreenTitle: String? = budgetBillingScreenTitle

    var budgetBillingScreenDescription: String? = budgetBillingScreenDescription

    var allowBudgetBillingEnrollment = allowBudgetBillingEnrollment

    var allowBudgetBillingUnenrollment = allowBudgetBillingUnenrollment

    // Nested Parcelable behind a presence int. The fixed, variable and mixed programs below each
    // carry an enable flag, a name, a month and a description, and defaultBudgetProgram is stored
    // independently of those enable flags.
    var defaultBudgetProgram: BudgetProgram? = defaultBudgetProgram

    var enableFixedBudgetBillingProgram = enableFixedBudgetBillingProgram

    var fixedBudgetBillingProgramName: String? = fixedBudgetBillingProgramName

    // Both this and variableBudgetBillingCatchupMonth have type CatchupMonth. The reader calls
    // them catchupMonth and secondCatchupMonth and passes them by position, so exchanging their
    // places in the constructor call would swap the two months without a compile error.
    var fixedBudgetBillingCatchupMonth: CatchupMonth? = fixedBudgetBillingCatchupMonth

    var fixedBudgetBillingProgramDescription: String? = fixedBudgetBillingProgramDescription

    var enableVariableBudgetBillingProgram = enableVariableBudgetBillingProgram

    var variableBudgetBillingProgramName: String? = variableBudgetBillingProgramName

    var variableBudgetBillingCatchupMonth: CatchupMonth? = variableBudgetBillingCatchupMonth

    var variableBudgetBillingProgramDescription: String? = variableBudgetBillingProgramDescription

    var enableMixedBudgetBillingProgram = enableMixedBudgetBillingProgram

    var mixedBudgetBillingProgramName: String? = mixedBudgetBillingProgramName

    // Uses RecalculateMonth rather than CatchupMonth, so the mixed program's month cannot be
    // confused with the other two at compile time; its Parcel form is a presence int and then the
    // object's own fields.
    var mixedBudgetBillingRecalculateMonth: RecalculateMonth? = mixedBudgetBillingRecalculateMonth

    var mixedBudgetBillingProgramDescription: String? = mixedBudgetBillingProgramDescription

    var largeOutageEvent = largeOutageEvent

    var outageAlertMessage: String? = outageAlertMessage

    var outageHistoryUnavailableMessage: String? = outageHistoryUnavailableMessage

    var outageLimitedHistoryMessage: String? = outageLimitedHistoryMessage

    var showUpdateContactInfo = showUpdateContactInfo

    var allowSeasonalAddressChange = allowSeasonalAddressChange

    var allowHomePhoneChange = allowHomePhoneChange

    var allowMobilePhoneChange = allowMobilePhoneChange

    var allowBusinessPhoneChange = allowBusinessPhoneChange

    var allowEmployerNameChange = allowEmployerNameChange

    var allowMaritalStatusChange = allowMaritalStatusChange

    var allowAdditionalNameChange = allowAdditionalNameChange

    var showManageAdditionalUsers = showManageAdditionalUsers

    var manageAdditionalUsersFrequentlyAskedQuestions: String? = manageAdditionalUsersFrequentlyAskedQuestions

    var programManagementScreenEnabled = programManagementScreenEnabled

    var programManagementScreenTitle: String? = programManagementScreenTitle

    // Not serialized
    @Transient
    var acceptAmexCreditCard = acceptAmexCreditCard

    // @Transient keeps a field out of Java serialization and out of serializers that honor the
    // modifier, but writeToParcel still writes all four brand flags and the lists, sets and maps
    // below, so a Parcel round trip keeps their values.
    @Transient
    var acceptDiscoverCreditCard = acceptDiscoverCreditCard

    @Transient
    var acceptMasterCardCreditCard = acceptMasterCardCreditCard

    @Transient
    var acceptVisaCreditCard = acceptVisaCreditCard

    // The property allows null elements even though the constructor parameter does not, and it
    // holds the same list instance the caller passed in, so later changes made through the
    // caller's reference show up here.
    @Transient
    var servicesToDisplayForUsage: List<String?>? = servicesToDisplayForUsage

    /**
     * Transient and null until assigned, like the field above. It is left out of the serialized
     * form and printed by toString.
     */
    @Transient
    var rateSchedulesThatMayViewDemandUsageList: List<String?>? = rateSchedulesThatMayViewDemandUsageList

    /**
     * Transient and null until assigned. It is not carried across serialization, and toString
     * prints it.
     */
    @Transient
    var servicesToReportOutagesOnList: List<String>? = servicesToReportOutagesOnList

    // The only Long setting. It is written with writeLong and read with readLong, so it occupies
    // an eight-byte slot in the Parcel instead of the four-byte int used by every other number.
    @Transient
    var usageHistoryLimit: Long = usageHistoryLimit

    // Concrete HashSet, so the order in which its names are written to the Parcel is not fixed;
    // the reader collects them into a HashSet again, so the order has no effect on the rebuilt
    // set.
    @Transient
    var typesOfServiceToIncludeOnGraph: HashSet<UnitsOfMeasure>? = typesOfServiceToIncludeOnGraph

    /**
     * Each Industry maps to a set of units. The map itself starts null, so lookups need a null
     * check before calling get.
     * Keyed by Industry, so each industry has one entry holding a set of units. Putting an
     * industry again replaces its set; it does not merge. Transient and null until assigned.
     */
    @Transient
    var industryUnitMap: HashMap<Industry, Set<UnitsOfMeasure>>? = industryUnitMap

    /**
     * Transient and null until assigned. The last entry printed by toString.
     */
    @Transient
    var outageDescriptions: List<String>? = outageDescriptions

    // Returns 0, declaring that this object's parcel form contains no special objects such as file
    // descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Compares every stored property, @Transient ones included, with ==, which calls equals on
    // non-null values and treats two nulls as equal. It returns at the first mismatch, lists
    // compare element by element in order, and maps and sets compare by contents regardless of
    // iteration order.
    override fun equals(other: Any?): Boolean {
        // Identity shortcut: the same instance is equal to itself without walking the long
        // property list below.
        if (this === other) return true
        // A null or unrelated type returns false here. The `is` check smart-casts other so its
        // properties can be read directly in the lines below.
        if (other !is CoopSettings) return false

        // BigDecimal equals compares scale as well as value, so a convenienceFee of 1.5 against
        // 1.50 returns false here, and the same holds for every BigDecimal property compared
        // below.
        if (convenienceFee != other.convenienceFee) return false
        if (allowPayBill != other.allowPayBill) return false
        if (payBillOfflineReason != other.payBillOfflineReason) return false
        if (acceptCreditCard != other.acceptCreditCard) return false
        if (useCardCode != other.useCardCode) return false
        if (ccPaymentMax != other.ccPaymentMax) return false
        if (ccPaymentMin != other.ccPaymentMin) return false
        if (acceptCheckPayment != other.acceptCheckPayment) return false
        if (checkPaymentMax != other.checkPaymentMax) return false
        if (checkPaymentMin != other.checkPaymentMin) return false
        if (nbrRetChecks != other.nbrRetChecks) return false
        if (allowStoringAccountInfo != other.allowStoringAccountInfo) return false
        if (allowOnlyBalancePaidInFull != other.allowOnlyBalancePaidInFull) return false
        if (prepaidCheckPaymentMax != other.prepaidCheckPaymentMax) return false
        if (prepaidCheckPaymentMin != other.prepaidCheckPaymentMin) return false
        if (allowCCPaymentOnPrepaid != other.allowCCPaymentOnPrepaid) return false
        if (prepaidCCPaymentMax != other.prepaidCCPaymentMax) return false
        if (prepaidCCPaymentMin != other.prepaidCCPaymentMin) return false
        if (prepaidNbrRetChecks != other.prepaidNbrRetChecks) return false
        if (payBillSignUpRecurringCheck != other.payBillSignUpRecurringCheck) return false
        if (payBillSignUpRecurringCC != other.payBillSignUpRecurringCC) return false
        if (recurringCCAddMessage != other.recurringCCAddMessage) return false
        if (recurringCheckAddMessage != other.recurringCheckAddMessage) return false
        if (displayBillDetailLink != other.displayBillDetailLink) return false
        if (displayByTypeSrvGrp != other.displayByTypeSrvGrp) return false
        if (coopMobileGoogleAccountId != other.coopMobileGoogleAccountId) return false
        if (niscMobileGoogleAccountId != other.niscMobileGoogleAccountId) return false
        if (usePdfImageServer != other.usePdfImageServer) return false
        if (reportAProblemDisclaimer != other.reportAProblemDisclaimer) return false
        if (enableReportAProblemDisclaimer != other.enableReportAProblemDisclaimer) return false
        if (enableReportAProblemDisclaimerHelpInfo != other.enableReportAProblemDisclaimerHelpInfo) return false
        if (callBackEnabled != other.callBackEnabled) return false
        if (scheduledPaymentDescription != other.scheduledPaymentDescription) return false
        if (outageRecentlyRestoredTimeout != other.outageRecentlyRestoredTimeout) return false
        if (enterMeterReadingsEnabled != other.enterMeterReadingsEnabled) return false
        if (enterMeterReadingsUpdatePresentAllowed != other.enterMeterReadingsUpdatePresentAllowed) return false
        if (updateMyAutoPayAccountsContactTrackingReasonForPower != other.updateMyAutoPayAccountsContactTrackingReasonForPower) return false
        if (updateMyAutoPayAccountsContactTrackingReasonForCommunication != other.updateMyAutoPayAccountsContactTrackingReasonForCommunication) return false
        if (allowScheduledPayments != other.allowScheduledPayments) return false
        if (maxDaysAdvanceSchedule != other.maxDaysAdvanceSchedule) return false
        if (scheduledPaymentBeyondDueDateWarning != other.scheduledPaymentBeyondDueDateWarning) return false
        if (allowCheckPaymentOnPrepaid != other.allowCheckPaymentOnPrepaid) return false
        if (reportAProblemDisclaimerHelpInfo != other.reportAProblemDisclaimerHelpInfo) return false
        if (includeCostOnGraph != other.includeCostOnGraph) return false
        // Two null prompts are equal; a null prompt against a set one is not, even if
        // paperBillsPromptMonths matches.
        if (paperBillsPrompt != other.paperBillsPrompt) return false
        if (paperBillsPromptMonths != other.paperBillsPromptMonths) return false
        if (paperBillsCustomMessage != other.paperBillsCustomMessage) return false
        if (paperBillsStopCC != other.paperBillsStopCC) return false
        if (paperBillsStartCC != other.paperBillsStartCC) return false
        if (netMeterRateSchedules != other.netMeterRateSchedules) return false
        if (rateSchedulesToExcludeFromCost != other.rateSchedulesToExcludeFromCost) return false
        if (additionalChargeCodesForCostCalculation != other.additionalChargeCodesForCostCalculation) return false
        if (recurringTermsAndConditions != other.recurringTermsAndConditions) return false
        if (customReconnectMessage != other.customReconnectMessage) return false
        if (nsfChargeAmount != other.nsfChargeAmount) return false
        if (enableReconnects != other.enableReconnects) return false
        if (telecomUnknownReconnectFeeMessage != other.telecomUnknownReconnectFeeMessage) return false
        if (showBroadbandDetailUtilizationEnabled != other.showBroadbandDetailUtilizationEnabled) return false
        if (enterOutageCallbackNumber != other.enterOutageCallbackNumber) return false
        if (outageConfirmationMessage != other.outageConfirmationMessage) return false
        if (outageContactSettingsMessage != other.outageContactSettingsMessage) return false
        if (ivrEnabledForAnnualAccounts != other.ivrEnabledForAnnualAccounts) return false
        if (ivrEnabledForBudgetAccounts != other.ivrEnabledForBudgetAccounts) return false
        if (ivrEnabledForPrepaidAccounts != other.ivrEnabledForPrepaidAccounts) return false
        if (ivrEnabledForNormalAccounts != other.ivrEnabledForNormalAccounts) return false
        if (showEstimatedReadings != other.showEstimatedReadings) return false
        if (showEditedReadings != other.showEditedReadings) return false
        if (showEstimatedEditedReadingIndicator != other.showEstimatedEditedReadingIndicator) return false
        if (rateSchedulesToExcludeEstimatedEditedReadings != other.rateSchedulesToExcludeEstimatedEditedReadings) return false
        if (estimatedEditedReadingText != other.estimatedEditedReadingText) return false
        if (showUpdatePrintedBills != other.showUpdatePrintedBills) return false
        if (showAddPhoneContact != other.showAddPhoneContact) return false
        if (showPlaceOnDoNotCallList != other.showPlaceOnDoNotCallList) return false
        if (ivrEnabledForConsumers != other.ivrEnabledForConsumers) return false
        if (smsEnabled != other.smsEnabled) return false
        if (showNotifications != other.showNotifications) return false
        if (showSmarthubFeedsPage != other.showSmarthubFeedsPage) return false
        if (showManageAccounts != other.showManageAccounts) return false
        if (showPaymentExtensions != other.showPaymentExtensions) return false
        if (paymentExtensionsTac != other.paymentExtensionsTac) return false
        if (paymentExtensionsFaqs != other.paymentExtensionsFaqs) return false
        if (allowPaymentExtensions != other.allowPaymentExtensions) return false
        if (showRecurringPayments != other.showRecurringPayments) return false
        if (showPrepaidAccounts != other.showPrepaidAccounts) return false
        if (enableCondensedNotifications != other.enableCondensedNotifications) return false
        if (forceCondensedNotifications != other.forceCondensedNotifications) return false
        if (labelToDisplayForAdvancedMode != other.labelToDisplayForAdvancedMode) return false
        if (advancedModeConfirmationText != other.advancedModeConfirmationText) return false
        if (labelToDisplayForCondensedMode != other.labelToDisplayForCondensedMode) return false
        if (condensedModeConfirmationText != other.condensedModeConfirmationText) return false
        if (minimumNotificationBalance != other.minimumNotificationBalance) return false
        if (allowUpdatesToPrepaidNoticeBal != other.allowUpdatesToPrepaidNoticeBal) return false
        if (helpPhoneNumber != other.helpPhoneNumber) return false
        if (helpEmail != other.helpEmail) return false
        if (paymentReminderDefaultDays != other.paymentReminderDefaultDays) return false
        if (allowUnsubscribe != other.allowUnsubscribe) return false
        if (showAdditionalContactsOnFile != other.showAdditionalContactsOnFile) return false
        if (additionalContactsOnFileTitle != other.additionalContactsOnFileTitle) return false
        if (verifiedContactsOnFileTitle != other.verifiedContactsOnFileTitle) return false
        if (additionalContactsOnFileUpdateMode != other.additionalContactsOnFileUpdateMode) return false
        if (formReceivedMessage != other.formReceivedMessage) return false
        if (showStoredPaymentAccountsScreen != other.showStoredPaymentAccountsScreen) return false
        if (storedPaymentAccountsScreenText != other.storedPaymentAccountsScreenText) return false
        if (chatType != other.chatType) return false
        if (chatSiteId != other.chatSiteId) return false
        if (chatButtonText != other.chatButtonText) return false
        if (twoFactorEnabled != other.twoFactorEnabled) return false
        if (openMarketSMSReplyNumber != other.openMarketSMSReplyNumber) return false
        // HashMap equality compares entries, so two maps holding the same key/value pairs match
        // even if they were filled in a different order; a null map and an empty map do not match.
        if (serviceToIndustryMap != other.serviceToIndustryMap) return false
        if (mobileRoundupSettings != other.mobileRoundupSettings) return false
        if (showPayByCashScreen != other.showPayByCashScreen) return false
        if (payByCashScreenDescription != other.payByCashScreenDescription) return false
        if (payByCashIncommTermsAndConditions != other.payByCashIncommTermsAndConditions) return false
        if (payByCashIncommConvenienceFeeDisclosure != other.payByCashIncommConvenienceFeeDisclosure) return false
        if (pdfBillDisabledForPrepaid != other.pdfBillDisabledForPrepaid) return false
        if (showDocumentVaultImagesScreen != other.showDocumentVaultImagesScreen) return false
        if (documentVaultImagesScreenTitle != other.documentVaultImagesScreenTitle) return false
        if (documentVaultImagesScreenText != other.documentVaultImagesScreenText) return false
        if (showCustomerDocuments != other.showCustomerDocuments) return false
        if (customerDocumentsTitle != other.customerDocumentsTitle) return false
        if (showCompanyDocuments != other.showCompanyDocuments) return false
        if (companyDocumentsTitle != other.companyDocumentsTitle) return false
        if (showUpdateMeterDescription != other.showUpdateMeterDescription) return false
        if (tmsAvailable != other.tmsAvailable) return false
        if (voteNowButtonEnabled != other.voteNowButtonEnabled) return false
        if (voteNowIntegrationUrl != other.voteNowIntegrationUrl) return false
        if (showUpdateUserPass != other.showUpdateUserPass) return false
        if (usePhysicalTimeOfUse != other.usePhysicalTimeOfUse) return false
        if (showPaymentHistory != other.showPaymentHistory) return false
        if (showBillingHistory != other.showBillingHistory) return false
        if (showUpdateHintQuestions != other.showUpdateHintQuestions) return false
        if (hintQuestionsToPrompt != other.hintQuestionsToPrompt) return false
        if (displayServiceLocationInfo != other.displayServiceLocationInfo) return false
        if (displayServiceLocationDescription != other.displayServiceLocationDescription) return false
        if (accountServiceLocationDropdownFormat != other.accountServiceLocationDropdownFormat) return false
        if (displayTrendingComparison != other.displayTrendingComparison) return false
        if (costDisclaimer != other.costDisclaimer) return false
        if (costIntervalDisclaimer != other.costIntervalDisclaimer) return false
        if (twilioSmsEnabled != other.twilioSmsEnabled) return false
        if (tollFreeNumber != other.tollFreeNumber) return false
        if (usageFetchLocationThreshold != other.usageFetchLocationThreshold) return false
        if (mobileBidgelySettings != other.mobileBidgelySettings) return false
        if (mobileAnalyticsSettings != other.mobileAnalyticsSettings) return false
        if (enableMyServicesMobile != other.enableMyServicesMobile) return false
        if (showUsageExplorer != other.showUsageExplorer) return false
        if (showBudgetBillingScreen != other.showBudgetBillingScreen) return false
        if (budgetBillingScreenTitle != other.budgetBillingScreenTitle) return false
        if (budgetBillingScreenDescription != other.budgetBillingScreenDescription) return false
        if (allowBudgetBillingEnrollment != other.allowBudgetBillingEnrollment) return false
        if (allowBudgetBillingUnenrollment != other.allowBudgetBillingUnenrollment) return false
        if (defaultBudgetProgram != other.defaultBudgetProgram) return false
        if (enableFixedBudgetBillingProgram != other.enableFixedBudgetBillingProgram) return false
        if (fixedBudgetBillingProgramName != other.fixedBudgetBillingProgramName) return false
        if (fixedBudgetBillingCatchupMonth != other.fixedBudgetBillingCatchupMonth) return false
        if (fixedBudgetBillingProgramDescription != other.fixedBudgetBillingProgramDescription) return false
        if (enableVariableBudgetBillingProgram != other.enableVariableBudgetBillingProgram) return false
        if (variableBudgetBillingProgramName != other.variableBudgetBillingProgramName) return false
        if (variableBudgetBillingCatchupMonth != other.variableBudgetBillingCatchupMonth) return false
        if (variableBudgetBillingProgramDescription != other.variableBudgetBillingProgramDescription) return false
        if (enableMixedBudgetBillingProgram != other.enableMixedBudgetBillingProgram) return false
        if (mixedBudgetBillingProgramName != other.mixedBudgetBillingProgramName) return false
        if (mixedBudgetBillingRecalculateMonth != other.mixedBudgetBillingRecalculateMonth) return false
        if (mixedBudgetBillingProgramDescription != other.mixedBudgetBillingProgramDescription) return false
        if (largeOutageEvent != other.largeOutageEvent) return false
        if (outageAlertMessage != other.outageAlertMessage) return false
        if (outageHistoryUnavailableMessage != other.outageHistoryUnavailableMessage) return false
        if (outageLimitedHistoryMessage != other.outageLimitedHistoryMessage) return false
        if (showUpdateContactInfo != other.showUpdateContactInfo) return false
        if (allowSeasonalAddressChange != other.allowSeasonalAddressChange) return false
        if (allowHomePhoneChange != other.allowHomePhoneChange) return false
        if (allowMobilePhoneChange != other.allowMobilePhoneChange) return false
        if (allowBusinessPhoneChange != other.allowBusinessPhoneChange) return false
        if (allowEmployerNameChange != other.allowEmployerNameChange) return false
        if (allowMaritalStatusChange != other.allowMaritalStatusChange) return false
        if (allowAdditionalNameChange != other.allowAdditionalNameChange) return false
        if (showManageAdditionalUsers != other.showManageAdditionalUsers) return false
        if (manageAdditionalUsersFrequentlyAskedQuestions != other.manageAdditionalUsersFrequentlyAskedQuestions) return false
        if (programManagementScreenEnabled != other.programManagementScreenEnabled) return false
        if (programManagementScreenTitle != other.programManagementScreenTitle) return false
        // The @Transient brand flags take part in equality like any other property, so two objects
        // differing only in a brand flag are not equal.
        if (acceptAmexCreditCard != other.acceptAmexCreditCard) return false
        if (acceptDiscoverCreditCard != other.acceptDiscoverCreditCard) return false
        if (acceptMasterCardCreditCard != other.acceptMasterCardCreditCard) return false
        if (acceptVisaCreditCard != other.acceptVisaCreditCard) return false
        // List equality is positional: ["a", "b"] and ["b", "a"] differ, and so do a null list and
        // an empty one.
        if (servicesToDisplayForUsage != other.servicesToDisplayForUsage) return false
        if (rateSchedulesThatMayViewDemandUsageList != other.rateSchedulesThatMayViewDemandUsageList) return false
        if (servicesToReportOutagesOnList != other.servicesToReportOutagesOnList) return false
        if (usageHistoryLimit != other.usageHistoryLimit) return false
        // Set equality ignores order but not presence, so a null set and an empty set are treated
        // as different here.
        if (typesOfServiceToIncludeOnGraph != other.typesOfServiceToIncludeOnGraph) return false
        // Compared by entries, and each entry's unit set by contents, so a HashSet and a
        // LinkedHashSet holding the same units for the same industry count as equal.
        if (industryUnitMap != other.industryUnitMap) return false
        if (outageDescriptions != other.outageDescriptions) return false

        // Reached only when every property matched.
        return true
    }

    // Folds the same properties equals compares, in the same sequence, into one Int with the
    // multiply-by-31-and-add step, so objects that equals accepts get the same hash. Nullable
    // properties use Kotlin's Any?.hashCode(), which yields 0 for null instead of throwing.
    override fun hashCode(): Int {
        // Seeds the hash with convenienceFee; a null fee contributes 0, so the running value
        // starts from allowPayBill's hash alone.
        val result = convenienceFee.hashCode()
        // Worked example: with convenienceFee null and allowPayBill true, result is 0 and m
        // becomes 0 * 31 + 1231 = 1231, since Boolean.hashCode() gives 1231 for true and 1237 for
        // false.
        var m = result.times(31) +
                allowPayBill.hashCode()
        // Each step multiplies the running value by 31 and adds the next hash. After a few dozen
        // properties m passes Int.MAX_VALUE, and Kotlin Int arithmetic wraps silently, so the
        // final hash can be negative.
        m = m.times(31) +
                payBillOfflineReason.hashCode()
        m = m.times(31) +
                acceptCreditCard.hashCode()
        m = m.times(31) +
                useCardCode.hashCode()
        m = m.times(31) +
                ccPaymentMax.hashCode()
        m = m.times(31) +
                ccPaymentMin.hashCode()
        m = m.times(31) +
                acceptCheckPayment.hashCode()
        m = m.times(31) +
                checkPaymentMax.hashCode()
        m = m.times(31) +
                checkPaymentMin.hashCode()
        // Int.hashCode() is the value itself, so an nbrRetChecks of 3 adds exactly 3 after the
        // multiply.
        m = m.times(31) +
                nbrRetChecks.hashCode()
        m = m.times(31) +
                allowStoringAccountInfo.hashCode()
        m = m.times(31) +
                allowOnlyBalancePaidInFull.hashCode()
        m = m.times(31) +
                prepaidCheckPaymentMax.hashCode()
        m = m.times(31) +
                prepaidCheckPaymentMin.hashCode()
        m = m.times(31) +
                allowCCPaymentOnPrepaid.hashCode()
        m = m.times(31) +
                prepaidCCPaymentMax.hashCode()
        m = m.times(31) +
                prepaidCCPaymentMin.hashCode()
        m = m.times(31) +
                prepaidNbrRetChecks.hashCode()
        m = m.times(31) +
                payBillSignUpRecurringCheck.hashCode()
        m = m.times(31) +
                payBillSignUpRecurringCC.hashCode()
        m = m.times(31) +
                recurringCCAddMessage.hashCode()
        m = m.times(31) +
                recurringCheckAddMessage.hashCode()
        m = m.times(31) +
                displayBillDetailLink.hashCode()
        m = m.times(31) +
                displayByTypeSrvGrp.hashCode()
        m = m.times(31) +
                coopMobileGoogleAccountId.hashCode()
        m = m.times(31) +
                niscMobileGoogleAccountId.hashCode()
        m = m.times(31) +
                usePdfImageServer.hashCode()
        m = m.times(31) +
                reportAProblemDisclaimer.hashCode()
        m = m.times(31) +
                enableReportAProblemDisclaimer.hashCode()
        m = m.times(31) +
                enableReportAProblemDisclaimerHelpInfo.hashCode()
        m = m.times(31) +
                callBackEnabled.hashCode()
        m = m.times(31) +
                scheduledPaymentDescription.hashCode()
        m = m.times(31) +
                outageRecentlyRestoredTimeout.hashCode()
        m = m.times(31) +
                enterMeterReadingsEnabled.hashCode()
        m = m.times(31) +
                enterMeterReadingsUpdatePresentAllowed.hashCode()
        m = m.times(31) +
                updateMyAutoPayAccountsContactTrackingReasonForPower.hashCode()
        m = m.times(31) +
                updateMyAutoPayAccountsContactTrackingReasonForCommunication.hashCode()
        m = m.times(31) +
                allowScheduledPayments.hashCode()
        m = m.times(31) +
                maxDaysAdvanceSchedule.hashCode()
        m = m.times(31) +
                scheduledPaymentBeyondDueDateWarning.hashCode()
        m = m.times(31) +
                allowCheckPaymentOnPrepaid.hashCode()
        m = m.times(31) +
                reportAProblemDisclaimerHelpInfo.hashCode()
        m = m.times(31) +
                includeCostOnGraph.hashCode()
        m = m.times(31) +
                paperBillsPrompt.hashCode()
        m = m.times(31) +
                paperBillsPromptMonths.hashCode()
        m = m.times(31) +
                paperBillsCustomMessage.hashCode()
        m = m.times(31) +
                paperBillsStopCC.hashCode()
        m = m.times(31) +
                paperBillsStartCC.hashCode()
        m = m.times(31) +
                netMeterRateSchedules.hashCode()
        m = m.times(31) +
                rateSchedulesToExcludeFromCost.hashCode()
        m = m.times(31) +
                additionalChargeCodesForCostCalculation.hashCode()
        m = m.times(31) +
                recurringTermsAndConditions.hashCode()
        m = m.times(31) +
                customReconnectMessage.hashCode()
        m = m.times(31) +
                nsfChargeAmount.hashCode()
        m = m.times(31) +
                enableReconnects.hashCode()
        m = m.times(31) +
                telecomUnknownReconnectFeeMessage.hashCode()
        m = m.times(31) +
                showBroadbandDetailUtilizationEnabled.hashCode()
        m = m.times(31) +
                enterOutageCallbackNumber.hashCode()
        m = m.times(31) +
                outageConfirmationMessage.hashCode()
        m = m.times(31) +
                outageContactSettingsMessage.hashCode()
        m = m.times(31) +
                ivrEnabledForAnnualAccounts.hashCode()
        m = m.times(31) +
                ivrEnabledForBudgetAccounts.hashCode()
        m = m.times(31) +
                ivrEnabledForPrepaidAccounts.hashCode()
        m = m.times(31) +
                ivrEnabledForNormalAccounts.hashCode()
        m = m.times(31) +
                showEstimatedReadings.hashCode()
        m = m.times(31) +
                showEditedReadings.hashCode()
        m = m.times(31) +
                showEstimatedEditedReadingIndicator.hashCode()
        m = m.times(31) +
                rateSchedulesToExcludeEstimatedEditedReadings.hashCode()
        m = m.times(31) +
                estimatedEditedReadingText.hashCode()
        m = m.times(31) +
                showUpdatePrintedBills.hashCode()
        m = m.times(31) +
                showAddPhoneContact.hashCode()
        m = m.times(31) +
                showPlaceOnDoNotCallList.hashCode()
        m = m.times(31) +
                ivrEnabledForConsumers.hashCode()
        m = m.times(31) +
                smsEnabled.hashCode()
        m = m.times(31) +
                showNotifications.hashCode()
        m = m.times(31) +
                showSmarthubFeedsPage.hashCode()
        m = m.times(31) +
                showManageAccounts.hashCode()
        m = m.times(31) +
                showPaymentExtensions.hashCode()
        m = m.times(31) +
                paymentExtensionsTac.hashCode()
        m = m.times(31) +
                paymentExtensionsFaqs.hashCode()
        m = m.times(31) +
                allowPaymentExtensions.hashCode()
        m = m.times(31) +
                showRecurringPayments.hashCode()
        m = m.times(31) +
                showPrepaidAccounts.hashCode()
        m = m.times(31) +
                enableCondensedNotifications.hashCode()
        m = m.times(31) +
                forceCondensedNotifications.hashCode()
        m = m.times(31) +
                labelToDisplayForAdvancedMode.hashCode()
        m = m.times(31) +
                advancedModeConfirmationText.hashCode()
        m = m.times(31) +
                labelToDisplayForCondensedMode.hashCode()
        m = m.times(31) +
                condensedModeConfirmationText.hashCode()
        m = m.times(31) +
                minimumNotificationBalance.hashCode()
        m = m.times(31) +
                allowUpdatesToPrepaidNoticeBal.hashCode()
        m = m.times(31) +
                helpPhoneNumber.hashCode()
        m = m.times(31) +
                helpEmail.hashCode()
        m = m.times(31) +
                paymentReminderDefaultDays.hashCode()
        m = m.times(31) +
                allowUnsubscribe.hashCode()
        m = m.times(31) +
                showAdditionalContactsOnFile.hashCode()
        m = m.times(31) +
                additionalContactsOnFileTitle.hashCode()
        m = m.times(31) +
                verifiedContactsOnFileTitle.hashCode()
        m = m.times(31) +
                additionalContactsOnFileUpdateMode.hashCode()
        m = m.times(31) +
                formReceivedMessage.hashCode()
        m = m.times(31) +
                showStoredPaymentAccountsScreen.hashCode()
        m = m.times(31) +
                storedPaymentAccountsScreenText.hashCode()
        m = m.times(31) +
                chatType.hashCode()
        m = m.times(31) +
                chatSiteId.hashCode()
        m = m.times(31) +
                chatButtonText.hashCode()
        m = m.times(31) +
                twoFactorEnabled.hashCode()
        m = m.times(31) +
                openMarketSMSReplyNumber.hashCode()
        // A map's hash is the sum of its entries' hashes, so it does not depend on HashMap
        // iteration order and agrees with the content-based map comparison in equals.
        m = m.times(31) +
                serviceToIndustryMap.hashCode()
        m = m.times(31) +
                mobileRoundupSettings.hashCode()
        m = m.times(31) +
                showPayByCashScreen.hashCode()
        m = m.times(31) +
                payByCashScreenDescription.hashCode()
        m = m.times(31) +
                payByCashIncommTermsAndConditions.hashCode()
        m = m.times(31) +
                payByCashIncommConvenienceFeeDisclosure.hashCode()
        m = m.times(31) +
                pdfBillDisabledForPrepaid.hashCode()
        m = m.times(31) +
                showDocumentVaultImagesScreen.hashCode()
        m = m.times(31) +
                documentVaultImagesScreenTitle.hashCode()
        m = m.times(31) +
                documentVaultImagesScreenText.hashCode()
        m = m.times(31) +
                showCustomerDocuments.hashCode()
        m = m.times(31) +
                customerDocumentsTitle.hashCode()
        m = m.times(31) +
                showCompanyDocuments.hashCode()
        m = m.times(31) +
                companyDocumentsTitle.hashCode()
        m = m.times(31) +
                showUpdateMeterDescription.hashCode()
        m = m.times(31) +
                tmsAvailable.hashCode()
        m = m.times(31) +
                voteNowButtonEnabled.hashCode()
        m = m.times(31) +
                voteNowIntegrationUrl.hashCode()
        m = m.times(31) +
                showUpdateUserPass.hashCode()
        m = m.times(31) +
                usePhysicalTimeOfUse.hashCode()
        m = m.times(31) +
                showPaymentHistory.hashCode()
        m = m.times(31) +
                showBillingHistory.hashCode()
        m = m.times(31) +
                showUpdateHintQuestions.hashCode()
        m = m.times(31) +
                hintQuestionsToPrompt.hashCode()
        m = m.times(31) +
                displayServiceLocationInfo.hashCode()
        m = m.times(31) +
                displayServiceLocationDescription.hashCode()
        m = m.times(31) +
                accountServiceLocationDropdownFormat.hashCode()
        m = m.times(31) +
                displayTrendingComparison.hashCode()
        m = m.times(31) +
                costDisclaimer.hashCode()
        m = m.times(31) +
                costIntervalDisclaimer.hashCode()
        m = m.times(31) +
                twilioSmsEnabled.hashCode()
        m = m.times(31) +
                tollFreeNumber.hashCode()
        m = m.times(31) +
                usageFetchLocationThreshold.hashCode()
        m = m.times(31) +
                mobileBidgelySettings.hashCode()
        m = m.times(31) +
                mobileAnalyticsSettings.hashCode()
        m = m.times(31) +
                enableMyServicesMobile.hashCode()
        m = m.times(31) +
                showUsageExplorer.hashCode()
        m = m.times(31) +
                showBudgetBillingScreen.hashCode()
        m = m.times(31) +
                budgetBillingScreenTitle.hashCode()
        m = m.times(31) +
                budgetBillingScreenDescription.hashCode()
        m = m.times(31) +
                allowBudgetBillingEnrollment.hashCode()
        m = m.times(31) +
                allowBudgetBillingUnenrollment.hashCode()
        m = m.times(31) +
                defaultBudgetProgram.hashCode()
        m = m.times(31) +
                enableFixedBudgetBillingProgram.hashCode()
        m = m.times(31) +
                fixedBudgetBillingProgramName.hashCode()
        m = m.times(31) +
                fixedBudgetBillingCatchupMonth.hashCode()
        m = m.times(31) +
                fixedBudgetBillingProgramDescription.hashCode()
        m = m.times(31) +
                enableVariableBudgetBillingProgram.hashCode()
        m = m.times(31) +
                variableBudgetBillingProgramName.hashCode()
        m = m.times(31) +
                variableBudgetBillingCatchupMonth.hashCode()
        m = m.times(31) +
                variableBudgetBillingProgramDescription.hashCode()
        m = m.times(31) +
                enableMixedBudgetBillingProgram.hashCode()
        m = m.times(31) +
                mixedBudgetBillingProgramName.hashCode()
        m = m.times(31) +
                mixedBudgetBillingRecalculateMonth.hashCode()
        m = m.times(31) +
                mixedBudgetBillingProgramDescription.hashCode()
        m = m.times(31) +
                largeOutageEvent.hashCode()
        m = m.times(31) +
                outageAlertMessage.hashCode()
        m = m.times(31) +
                outageHistoryUnavailableMessage.hashCode()
        m = m.times(31) +
                outageLimitedHistoryMessage.hashCode()
        m = m.times(31) +
                showUpdateContactInfo.hashCode()
        m = m.times(31) +
                allowSeasonalAddressChange.hashCode()
        m = m.times(31) +
                allowHomePhoneChange.hashCode()
        m = m.times(31) +
                allowMobilePhoneChange.hashCode()
        m = m.times(31) +
                allowBusinessPhoneChange.hashCode()
        m = m.times(31) +
                allowEmployerNameChange.hashCode()
        m = m.times(31) +
                allowMaritalStatusChange.hashCode()
        m = m.times(31) +
                allowAdditionalNameChange.hashCode()
        m = m.times(31) +
                showManageAdditionalUsers.hashCode()
        m = m.times(31) +
                manageAdditionalUsersFrequentlyAskedQuestions.hashCode()
        m = m.times(31) +
                programManagementScreenEnabled.hashCode()
        m = m.times(31) +
                programManagementScreenTitle.hashCode()
        // The @Transient properties feed the hash too, keeping hashCode in step with equals, which
        // also compares them.
        m = m.times(31) +
                acceptAmexCreditCard.hashCode()
        m = m.times(31) +
                acceptDiscoverCreditCard.hashCode()
        m = m.times(31) +
                acceptMasterCardCreditCard.hashCode()
        m = m.times(31) +
                acceptVisaCreditCard.hashCode()
        // List hashes depend on element order, matching the positional list comparison in equals.
        m = m.times(31) +
                servicesToDisplayForUsage.hashCode()
        m = m.times(31) +
                rateSchedulesThatMayViewDemandUsageList.hashCode()
        m = m.times(31) +
                servicesToReportOutagesOnList.hashCode()
        // Long.hashCode() xors the high and low 32 bits together, so the eight-byte value fits
        // into the Int accumulator.
        m = m.times(31) +
                usageHistoryLimit.hashCode()
        m = m.times(31) +
                typesOfServiceToIncludeOnGraph.hashCode()
        m = m.times(31) +
                industryUnitMap.hashCode()
        m = m.times(31) +
                outageDescriptions.hashCode()
        // The result depends on every mutable property, so changing any setting after the object
        // has been added to a HashSet or used as a HashMap key leaves it filed under its old hash.
        return m
    }

    // Builds one string of name=value pairs in the same property sequence as equals; nested
    // objects, lists, sets and maps are printed with their own toString.
    override fun toString(): String {
        // Every setting is read directly, so a null prints as "null".
        // The output includes contact values such as helpPhoneNumber and helpEmail, and it runs to
        // well over a hundred entries.
        return "CoopSettings(" +
                "convenienceFee=$convenienceFee, " +
                "allowPayBill=$allowPayBill, " +
                "payBillOfflineReason=$payBillOfflineReason, " +
                "acceptCreditCard=$acceptCreditCard, " +
                "useCardCode=$useCardCode, " +
                "ccPaymentMax=$ccPaymentMax, " +
                "ccPaymentMin=$ccPaymentMin, " +
                "acceptCheckPayment=$acceptCheckPayment, " +
                "checkPaymentMax=$checkPaymentMax, " +
                "checkPaymentMin=$checkPaymentMin, " +
                "nbrRetChecks=$nbrRetChecks, " +
                "allowStoringAccountInfo=$allowStoringAccountInfo, " +
                "allowOnlyBalancePaidInFull=$allowOnlyBalancePaidInFull, " +
                "prepaidCheckPaymentMax=$prepaidCheckPaymentMax, " +
                "prepaidCheckPaymentMin=$prepaidCheckPaymentMin, " +
                "allowCCPaymentOnPrepaid=$allowCCPaymentOnPrepaid, " +
                "prepaidCCPaymentMax=$prepaidCCPaymentMax, " +
                "prepaidCCPaymentMin=$prepaidCCPaymentMin, " +
                "prepaidNbrRetChecks=$prepaidNbrRetChecks, " +
                "payBillSignUpRecurringCheck=$payBillSignUpRecurringCheck, " +
                "payBillSignUpRecurringCC=$payBillSignUpRecurringCC, " +
                "recurringCCAddMessage=$recurringCCAddMessage, " +
                "recurringCheckAddMessage=$recurringCheckAddMessage, " +
                "displayBillDetailLink=$displayBillDetailLink, " +
                "displayByTypeSrvGrp=$displayByTypeSrvGrp, " +

                "coopMobileGoogleAccountId=$coopMobileGoogleAccountId, " +
                "niscMobileGoogleAccountId=$niscMobileGoogleAccountId, " +
                "usePdfImageServer=$usePdfImageServer, " +
                "reportAProblemDisclaimer=$reportAProblemDisclaimer, " +
                "enableReportAProblemDisclaimer=$enableReportAProblemDisclaimer, " +
                "enableReportAProblemDisclaimerHelpInfo=$enableReportAProblemDisclaimerHelpInfo, " +
                "callBackEnabled=$callBackEnabled, " +
                "scheduledPaymentDescription=$scheduledPaymentDescription, " +
                "outageRecentlyRestoredTimeout=$outageRecentlyRestoredTimeout, " +
                "enterMeterReadingsEnabled=$enterMeterReadingsEnabled, " +
                "enterMeterReadingsUpdatePresentAllowed=$enterMeterReadingsUpdatePresentAllowed, " +
                "updateMyAutoPayAccountsContactTrackingReasonForPower=$updateMyAutoPayAccountsContactTrackingReasonForPower, " +
                "updateMyAutoPayAccountsContactTrackingReasonForCommunication=$updateMyAutoPayAccountsContactTrackingReasonForCommunication, " +
                "allowScheduledPayments=$allowScheduledPayments, " +
                "maxDaysAdvanceSchedule=$maxDaysAdvanceSchedule, " +
                "scheduledPaymentBeyondDueDateWarning=$scheduledPaymentBeyondDueDateWarning, " +
                "allowCheckPaymentOnPrepaid=$allowCheckPaymentOnPrepaid, " +
                "reportAProblemDisclaimerHelpInfo=$reportAProblemDisclaimerHelpInfo, " +
                "includeCostOnGraph=$includeCostOnGraph, " +
                "paperBillsPrompt=$paperBillsPrompt, " +
                "paperBillsPromptMonths=$paperBillsPromptMonths, " +
                "paperBillsCustomMessage=$paperBillsCustomMessage, " +
                "paperBillsStopCC=$paperBillsStopCC, " +
                "paperBillsStartCC=$paperBillsStartCC, " +
                "netMeterRateSchedules=$netMeterRateSchedules, " +
                "rateSchedulesToExcludeFromCost=$rateSchedulesToExcludeFromCost, " +
                "additionalChargeCodesForCostCalculation=$additionalChargeCodesForCostCalculation, " +
                "recurringTermsAndConditions=$recurringTermsAndConditions, " +
                "customReconnectMessage=$customReconnectMessage, " +
                "nsfChargeAmount=$nsfChargeAmount, " +
                "enableReconnects=$enableReconnects, " +
                "telecomUnknownReconnectFeeMessage=$telecomUnknownReconnectFeeMessage, " +
                "showBroadbandDetailUtilizationEnabled=$showBroadbandDetailUtilizationEnabled, " +
                "enterOutageCallbackNumber=$enterOutageCallbackNumber, " +
                "outageConfirmationMessage=$outageConfirmationMessage, " +
                "outageContactSettingsMessage=$outageContactSettingsMessage, " +
                "ivrEnabledForAnnualAccounts=$ivrEnabledForAnnualAccounts, " +
                "ivrEnabledForBudgetAccounts=$ivrEnabledForBudgetAccounts, " +
                "ivrEnabledForPrepaidAccounts=$ivrEnabledForPrepaidAccounts, " +
                "ivrEnabledForNormalAccounts=$ivrEnabledForNormalAccounts, " +
                "showEstimatedReadings=$showEstimatedReadings, " +
                "showEditedReadings=$showEditedReadings, " +
                "showEstimatedEditedReadingIndicator=$showEstimatedEditedReadingIndicator, " +
                "rateSchedulesToExcludeEstimatedEditedReadings=$rateSchedulesToExcludeEstimatedEditedReadings, " +
                "estimatedEditedReadingText=$estimatedEditedReadingText, " +
                "showUpdatePrintedBills=$showUpdatePrintedBills, " +
                "showAddPhoneContact=$showAddPhoneContact, " +
                "showPlaceOnDoNotCallList=$showPlaceOnDoNotCallList, " +
                "ivrEnabledForConsumers=$ivrEnabledForConsumers, " +
                "smsEnabled=$smsEnabled, " +
                "showNotifications=$showNotifications, " +
                "showSmarthubFeedsPage=$showSmarthubFeedsPage, " +
                "showManageAccounts=$showManageAccounts, " +
                "showPaymentExtensions=$showPaymentExtensions, " +
                "paymentExtensionsTac=$paymentExtensionsTac, " +
                "paymentExtensionsFaqs=$paymentExtensionsFaqs, " +
                "allowPaymentExtensions=$allowPaymentExtensions, " +
                "showRecurringPayments=$showRecurringPayments, " +
                "showPrepaidAccounts=$showPrepaidAccounts, " +
                "enableCondensedNotifications=$enableCondensedNotifications, " +
                "forceCondensedNotifications=$forceCondensedNotifications, " +
                "labelToDisplayForAdvancedMode=$labelToDisplayForAdvancedMode, " +
                "advancedModeConfirmationText=$advancedModeConfirmationText, " +
                "labelToDisplayForCondensedMode=$labelToDisplayForCondensedMode, " +
                "condensedModeConfirmationText=$condensedModeConfirmationText, " +
                "minimumNotificationBalance=$minimumNotificationBalance, " +
                "allowUpdatesToPrepaidNoticeBal=$allowUpdatesToPrepaidNoticeBal, " +
                "helpPhoneNumber=$helpPhoneNumber, " +
                "helpEmail=$helpEmail, " +
                "paymentReminderDefaultDays=$paymentReminderDefaultDays, " +
                "allowUnsubscribe=$allowUnsubscribe, " +
                "showAdditionalContactsOnFile=$showAdditionalContactsOnFile, " +
                "additionalContactsOnFileTitle=$additionalContactsOnFileTitle, " +
                "verifiedContactsOnFileTitle=$verifiedContactsOnFileTitle, " +
                "additionalContactsOnFileUpdateMode=$additionalContactsOnFileUpdateMode, " +
                "formReceivedMessage=$formReceivedMessage, " +
                "showStoredPaymentAccountsScreen=$showStoredPaymentAccountsScreen, " +
                "storedPaymentAccountsScreenText=$storedPaymentAccountsScreenText, " +
                "chatType=$chatType, " +
                "chatSiteId=$chatSiteId, " +
                "chatButtonText=$chatButtonText, " +
                "twoFactorEnabled=$twoFactorEnabled, " +
                "openMarketSMSReplyNumber=$openMarketSMSReplyNumber, " +
                "serviceToIndustryMap=$serviceToIndustryMap, " +
                "mobileRoundupSettings=$mobileRoundupSettings, " +
                "showPayByCashScreen=$showPayByCashScreen, " +
                "payByCashScreenDescription=$payByCashScreenDescription, " +
                "payByCashIncommTermsAndConditions=$payByCashIncommTermsAndConditions, " +
                "payByCashIncommConvenienceFeeDisclosure=$payByCashIncommConvenienceFeeDisclosure, " +
                "pdfBillDisabledForPrepaid=$pdfBillDisabledForPrepaid, " +
                "showDocumentVaultImagesScreen=$showDocumentVaultImagesScreen, " +
                "documentVaultImagesScreenTitle=$documentVaultImagesScreenTitle, " +
                "documentVaultImagesScreenText=$documentVaultImagesScreenText, " +
                "showCustomerDocuments=$showCustomerDocuments, " +
                "customerDocumentsTitle=$customerDocumentsTitle, " +
                "showCompanyDocuments=$showCompanyDocuments, " +
                "companyDocumentsTitle=$companyDocumentsTitle, " +
                "showUpdateMeterDescription=$showUpdateMeterDescription, " +
                "tmsAvailable=$tmsAvailable, " +
                "voteNowButtonEnabled=$voteNowButtonEnabled, " +
                "voteNowIntegrationUrl=$voteNowIntegrationUrl, " +
                "showUpdateUserPass=$showUpdateUserPass, " +
                "usePhysicalTimeOfUse=$usePhysicalTimeOfUse, " +
                "showPaymentHistory=$showPaymentHistory, " +
                "showBillingHistory=$showBillingHistory, " +
                "showUpdateHintQuestions=$showUpdateHintQuestions, " +
                "hintQuestionsToPrompt=$hintQuestionsToPrompt, " +
                "displayServiceLocationInfo=$displayServiceLocationInfo, " +
                "displayServiceLocationDescription=$displayServiceLocationDescription, " +
                "accountServiceLocationDropdownFormat=$accountServiceLocationDropdownFormat, " +
                "displayTrendingComparison=$displayTrendingComparison, " +
                "costDisclaimer=$costDisclaimer, " +
                "costIntervalDisclaimer=$costIntervalDisclaimer, " +
                "twilioSmsEnabled=$twilioSmsEnabled, " +
                "tollFreeNumber=$tollFreeNumber, " +
                "usageFetchLocationThreshold=$usageFetchLocationThreshold, " +
                "mobileBidgelySettings=$mobileBidgelySettings, " +
                "mobileAnalyticsSettings=$mobileAnalyticsSettings, " +
                "enableMyServicesMobile=$enableMyServicesMobile, " +
                "showUsageExplorer=$showUsageExplorer, " +
                "showBudgetBillingScreen=$showBudgetBillingScreen, " +
                "budgetBillingScreenTitle=$budgetBillingScreenTitle, " +
                "budgetBillingScreenDescription=$budgetBillingScreenDescription, " +
                "allowBudgetBillingEnrollment=$allowBudgetBillingEnrollment, " +
                "allowBudgetBillingUnenrollment=$allowBudgetBillingUnenrollment, " +
                "defaultBudgetProgram=$defaultBudgetProgram, " +
                "enableFixedBudgetBillingProgram=$enableFixedBudgetBillingProgram, " +
                "fixedBudgetBillingProgramName=$fixedBudgetBillingProgramName, " +
                "fixedBudgetBillingCatchupMonth=$fixedBudgetBillingCatchupMonth, " +
                "fixedBudgetBillingProgramDescription=$fixedBudgetBillingProgramDescription, " +
                "enableVariableBudgetBillingProgram=$enableVariableBudgetBillingProgram, " +
                "variableBudgetBillingProgramName=$variableBudgetBillingProgramName, " +
                "variableBudgetBillingCatchupMonth=$variableBudgetBillingCatchupMonth, " +
                "variableBudgetBillingProgramDescription=$variableBudgetBillingProgramDescription, " +
                "enableMixedBudgetBillingProgram=$enableMixedBudgetBillingProgram, " +
                "mixedBudgetBillingProgramName=$mixedBudgetBillingProgramName, " +
                "mixedBudgetBillingRecalculateMonth=$mixedBudgetBillingRecalculateMonth, " +
                "mixedBudgetBillingProgramDescription=$mixedBudgetBillingProgramDescription, " +
                "largeOutageEvent=$largeOutageEvent, " +
                "outageAlertMessage=$outageAlertMessage, " +
                "outageHistoryUnavailableMessage=$outageHistoryUnavailableMessage, " +
                "outageLimitedHistoryMessage=$outageLimitedHistoryMessage, " +
                "showUpdateContactInfo=$showUpdateContactInfo, " +
                "allowSeasonalAddressChange=$allowSeasonalAddressChange, " +
                "allowHomePhoneChange=$allowHomePhoneChange, " +
                "allowMobilePhoneChange=$allowMobilePhoneChange, " +
                "allowBusinessPhoneChange=$allowBusinessPhoneChange, " +
                "allowEmployerNameChange=$allowEmployerNameChange, " +
                "allowMaritalStatusChange=$allowMaritalStatusChange, " +
                "allowAdditionalNameChange=$allowAdditionalNameChange, " +
                "showManageAdditionalUsers=$showManageAdditionalUsers, " +
                "manageAdditionalUsersFrequentlyAskedQuestions=$manageAdditionalUsersFrequentlyAskedQuestions, " +
                "programManagementScreenEnabled=$programManagementScreenEnabled, " +
                "programManagementScreenTitle=$programManagementScreenTitle, " +
                "acceptAmexCreditCard=$acceptAmexCreditCard, " +
                "acceptDiscoverCreditCard=$acceptDiscoverCreditCard, " +
                "acceptMasterCardCreditCard=$acceptMasterCardCreditCard, " +
                "acceptVisaCreditCard=$acceptVisaCreditCard, " +
                "servicesToDisplayForUsage=$servicesToDisplayForUsage, " +
                "rateSchedulesThatMayViewDemandUsageList=$rateSchedulesThatMayViewDemandUsageList, " +
                "servicesToReportOutagesOnList=$servicesToReportOutagesOnList, " +
                "usageHistoryLimit=$usageHistoryLimit, " +
                "typesOfServiceToIncludeOnGraph=$typesOfServiceToIncludeOnGraph, " +
                "industryUnitMap=$industryUnitMap, " +
                "outageDescriptions=$outageDescriptions)"
    }


    // Writes every property as a fixed sequence of primitive slots, and a Parcel stores no field
    // names, so createFromParcel must read the same types in the same order. Booleans become 1 or
    // 0, numbers use writeInt or writeLong, text uses writeString, BigDecimal values go through
    // writeSerializable, and nested values carry a presence marker. Adding, removing or reordering
    // a single write without mirroring it in the reader shifts every later read onto the wrong
    // slot.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeSerializable accepts null and records it as null, so BigDecimal values need no
        // separate presence flag; the reader casts the result back with as BigDecimal?.
        dest.writeSerializable(convenienceFee)
        // Booleans are stored as the int 1 or 0; the reader rebuilds them with readInt() != 0.
        dest.writeInt(if (allowPayBill) 1 else 0)
        dest.writeString(payBillOfflineReason)
        dest.writeInt(if (acceptCreditCard) 1 else 0)
        dest.writeInt(if (useCardCode) 1 else 0)
        dest.writeSerializable(ccPaymentMax)
        dest.writeSerializable(ccPaymentMin)
        dest.writeInt(if (acceptCheckPayment) 1 else 0)
        dest.writeSerializable(checkPaymentMax)
        dest.writeSerializable(checkPaymentMin)
        // Written with writeInt exactly as held, so a negative count crosses the Parcel unchanged.
        dest.writeInt(nbrRetChecks)
        dest.writeInt(if (allowStoringAccountInfo) 1 else 0)
        dest.writeInt(if (allowOnlyBalancePaidInFull) 1 else 0)
        dest.writeSerializable(prepaidCheckPaymentMax)
        dest.writeSerializable(prepaidCheckPaymentMin)
        dest.writeInt(if (allowCCPaymentOnPrepaid) 1 else 0)
        dest.writeSerializable(prepaidCCPaymentMax)
        dest.writeSerializable(prepaidCCPaymentMin)
        dest.writeInt(prepaidNbrRetChecks)
        dest.writeInt(if (payBillSignUpRecurringCheck) 1 else 0)
        dest.writeInt(if (payBillSignUpRecurringCC) 1 else 0)
        dest.writeString(recurringCCAddMessage)
        dest.writeString(recurringCheckAddMessage)
        dest.writeInt(if (displayBillDetailLink) 1 else 0)
        dest.writeInt(if (displayByTypeSrvGrp) 1 else 0)
        dest.writeString(coopMobileGoogleAccountId)
        dest.writeString(niscMobileGoogleAccountId)
        dest.writeInt(if (usePdfImageServer) 1 else 0)
        dest.writeString(reportAProblemDisclaimer)
        dest.writeInt(if (enableReportAProblemDisclaimer) 1 else 0)
        dest.writeInt(if (enableReportAProblemDisclaimerHelpInfo) 1 else 0)
        dest.writeInt(if (callBackEnabled) 1 else 0)
        dest.writeString(scheduledPaymentDescription)
        dest.writeInt(outageRecentlyRestoredTimeout)
        dest.writeInt(if (enterMeterReadingsEnabled) 1 else 0)
        dest.writeInt(if (enterMeterReadingsUpdatePresentAllowed) 1 else 0)
        dest.writeString(updateMyAutoPayAccountsContactTrackingReasonForPower)
        dest.writeString(updateMyAutoPayAccountsContactTrackingReasonForCommunication)
        dest.writeInt(if (allowScheduledPayments) 1 else 0)
        dest.writeInt(maxDaysAdvanceSchedule)
        dest.writeString(scheduledPaymentBeyondDueDateWarning)
        dest.writeInt(if (allowCheckPaymentOnPrepaid) 1 else 0)
        dest.writeString(reportAProblemDisclaimerHelpInfo)
        dest.writeInt(if (includeCostOnGraph) 1 else 0)
        // Presence int first: 0 for no prompt, or 1 followed by the prompt's name. The reader
        // checks this int before reading a string, so a null prompt takes one slot and a set
        // prompt takes two.
        if (paperBillsPrompt == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The ?. is needed because a var property cannot be smart-cast after the null check
            // above; inside this branch the prompt was non-null when checked, so a name string is
            // written.
            dest.writeString(paperBillsPrompt?.name)
        }
        // Written whatever the prompt's presence int was, and the reader likewise reads it
        // unconditionally right after the prompt block.
        dest.writeInt(paperBillsPromptMonths)
        dest.writeString(paperBillsCustomMessage)
        dest.writeString(paperBillsStopCC)
        dest.writeString(paperBillsStartCC)
        dest.writeString(netMeterRateSchedules)
        dest.writeString(rateSchedulesToExcludeFromCost)
        dest.writeString(additionalChargeCodesForCostCalculation)
        dest.writeString(recurringTermsAndConditions)
        dest.writeString(customReconnectMessage)
        dest.writeSerializable(nsfChargeAmount)
        dest.writeInt(if (enableReconnects) 1 else 0)
        dest.writeString(telecomUnknownReconnectFeeMessage)
        dest.writeInt(if (showBroadbandDetailUtilizationEnabled) 1 else 0)
        dest.writeInt(if (enterOutageCallbackNumber) 1 else 0)
        dest.writeString(outageConfirmationMessage)
        dest.writeString(outageContactSettingsMessage)
        dest.writeInt(if (ivrEnabledForAnnualAccounts) 1 else 0)
        dest.writeInt(if (ivrEnabledForBudgetAccounts) 1 else 0)
        dest.writeInt(if (ivrEnabledForPrepaidAccounts) 1 else 0)
        dest.writeInt(if (ivrEnabledForNormalAccounts) 1 else 0)
        dest.writeInt(if (showEstimatedReadings) 1 else 0)
        dest.writeInt(if (showEditedReadings) 1 else 0)
        dest.writeInt(if (showEstimatedEditedReadingIndicator) 1 else 0)
        dest.writeString(rateSchedulesToExcludeEstimatedEditedReadings)
        dest.writeString(estimatedEditedReadingText)
        dest.writeInt(if (showUpdatePrintedBills) 1 else 0)
        dest.writeInt(if (showAddPhoneContact) 1 else 0)
        dest.writeInt(if (showPlaceOnDoNotCallList) 1 else 0)
        dest.writeInt(if (ivrEnabledForConsumers) 1 else 0)
        dest.writeInt(if (smsEnabled) 1 else 0)
        dest.writeInt(if (showNotifications) 1 else 0)
        dest.writeInt(if (showSmarthubFeedsPage) 1 else 0)
        dest.writeInt(if (showManageAccounts) 1 else 0)
        dest.writeInt(if (showPaymentExtensions) 1 else 0)
        dest.writeString(paymentExtensionsTac)
        dest.writeString(paymentExtensionsFaqs)
        dest.writeInt(if (allowPaymentExtensions) 1 else 0)
        dest.writeInt(if (showRecurringPayments) 1 else 0)
        dest.writeInt(if (showPrepaidAccounts) 1 else 0)
        dest.writeInt(if (enableCondensedNotifications) 1 else 0)
        dest.writeInt(if (forceCondensedNotifications) 1 else 0)
        dest.writeString(labelToDisplayForAdvancedMode)
        dest.writeString(advancedModeConfirmationText)
        dest.writeString(labelToDisplayForCondensedMode)
        dest.writeString(condensedModeConfirmationText)
        dest.writeSerializable(minimumNotificationBalance)
        dest.writeInt(if (allowUpdatesToPrepaidNoticeBal) 1 else 0)
        dest.writeString(helpPhoneNumber)
        dest.writeString(helpEmail)
        dest.writeInt(paymentReminderDefaultDays)
        dest.writeInt(if (allowUnsubscribe) 1 else 0)
        dest.writeInt(if (showAdditionalContactsOnFile) 1 else 0)
        dest.writeString(additionalContactsOnFileTitle)
        dest.writeString(verifiedContactsOnFileTitle)
        dest.writeString(additionalContactsOnFileUpdateMode)
        dest.writeString(formReceivedMessage)
        dest.writeInt(if (showStoredPaymentAccountsScreen) 1 else 0)
        dest.writeString(storedPaymentAccountsScreenText)
        dest.writeString(chatType)
        dest.writeString(chatSiteId)
        dest.writeString(chatButtonText)
        dest.writeInt(if (twoFactorEnabled) 1 else 0)
        dest.writeString(openMarketSMSReplyNumber)
        // The map is written as a count followed by alternating key and value strings. For
        // example, two entries produce 2, key1, value1, key2, value2. HashMap iteration order is
        // not fixed, but the count prefix lets the reader rebuild the pairs in any order. A null map
        // is written as the count -1 with no pairs.
        dest.writeInt(serviceToIndustryMap?.size ?: -1)
        // orEmpty() lets the same loop handle the null case: after the -1 count it iterates an
        // empty map and writes no strings.
        for (entry in serviceToIndustryMap.orEmpty().entries) {
            // Key and value are both non-null String by the map's type; the reader relies on that
            // when it applies !! to each readString result.
            dest.writeString(entry.key)
            dest.writeString(entry.value)
        }
        // Presence int 0 or 1 precedes the nested settings. When present, the nested object
        // appends its own fields through its writeToParcel with no class name, so the reader must
        // know the type at this position.
        if (mobileRoundupSettings == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // flags is passed through unchanged to the nested write, so the nested object sees the
            // same write flags as this one.
            mobileRoundupSettings?.writeToParcel(dest, flags)
        }
        dest.writeInt(if (showPayByCashScreen) 1 else 0)
        dest.writeString(payByCashScreenDescription)
        dest.writeString(payByCashIncommTermsAndConditions)
        dest.writeString(payByCashIncommConvenienceFeeDisclosure)
        dest.writeInt(if (pdfBillDisabledForPrepaid) 1 else 0)
        dest.writeInt(if (showDocumentVaultImagesScreen) 1 else 0)
        dest.writeString(documentVaultImagesScreenTitle)
        dest.writeString(documentVaultImagesScreenText)
        dest.writeInt(if (showCustomerDocuments) 1 else 0)
        dest.writeString(customerDocumentsTitle)
        dest.writeInt(if (showCompanyDocuments) 1 else 0)
        dest.writeString(companyDocumentsTitle)
        dest.writeInt(if (showUpdateMeterDescription) 1 else 0)
        dest.writeInt(if (tmsAvailable) 1 else 0)
        dest.writeInt(if (voteNowButtonEnabled) 1 else 0)
        dest.writeString(voteNowIntegrationUrl)
        dest.writeInt(if (showUpdateUserPass) 1 else 0)
        dest.writeInt(if (usePhysicalTimeOfUse) 1 else 0)
        dest.writeInt(if (showPaymentHistory) 1 else 0)
        dest.writeInt(if (showBillingHistory) 1 else 0)
        dest.writeInt(if (showUpdateHintQuestions) 1 else 0)
        dest.writeInt(hintQuestionsToPrompt)
        dest.writeInt(if (displayServiceLocationInfo) 1 else 0)
        dest.writeInt(if (displayServiceLocationDescription) 1 else 0)
        // Written by name with no presence flag; null is written as a null string.
        dest.writeString(accountServiceLocationDropdownFormat?.name)
        dest.writeInt(if (displayTrendingComparison) 1 else 0)
        dest.writeString(costDisclaimer)
        dest.writeString(costIntervalDisclaimer)
        dest.writeInt(if (twilioSmsEnabled) 1 else 0)
        dest.writeString(tollFreeNumber)
        dest.writeInt(usageFetchLocationThreshold)
        // Same presence-int pattern as mobileRoundupSettings; the analytics settings written next
        // follow it too, and the reader reads them in this same bidgely-then-analytics order.
        if (mobileBidgelySettings == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            mobileBidgelySettings?.writeToParcel(dest, flags)
        }
        if (mobileAnalyticsSettings == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            mobileAnalyticsSettings?.writeToParcel(dest, flags)
        }
        dest.writeInt(if (enableMyServicesMobile) 1 else 0)
        dest.writeInt(if (showUsageExplorer) 1 else 0)
        dest.writeInt(if (showBudgetBillingScreen) 1 else 0)
        dest.writeString(budgetBillingScreenTitle)
        dest.writeString(budgetBillingScreenDescription)
        dest.writeInt(if (allowBudgetBillingEnrollment) 1 else 0)
        dest.writeInt(if (allowBudgetBillingUnenrollment) 1 else 0)
        // Budget program, both catch-up months and the recalculate month each get their own
        // presence int followed by the nested object's own fields; a null value takes just the
        // single 0.
        if (defaultBudgetProgram == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            defaultBudgetProgram?.writeToParcel(dest, flags)
        }
        dest.writeInt(if (enableFixedBudgetBillingProgram) 1 else 0)
        dest.writeString(fixedBudgetBillingProgramName)
        // The fixed program's name is written before this month and its description after it; the
        // variable program below repeats the same name, month, description layout.
        if (fixedBudgetBillingCatchupMonth == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            fixedBudgetBillingCatchupMonth?.writeToParcel(dest, flags)
        }
        dest.writeString(fixedBudgetBillingProgramDescription)
        dest.writeInt(if (enableVariableBudgetBillingProgram) 1 else 0)
        dest.writeString(variableBudgetBillingProgramName)
        if (variableBudgetBillingCatchupMonth == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            variableBudgetBillingCatchupMonth?.writeToParcel(dest, flags)
        }
        dest.writeString(variableBudgetBillingProgramDescription)
        dest.writeInt(if (enableMixedBudgetBillingProgram) 1 else 0)
        dest.writeString(mixedBudgetBillingProgramName)
        if (mixedBudgetBillingRecalculateMonth == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            mixedBudgetBillingRecalculateMonth?.writeToParcel(dest, flags)
        }
        dest.writeString(mixedBudgetBillingProgramDescription)
        dest.writeInt(if (largeOutageEvent) 1 else 0)
        dest.writeString(outageAlertMessage)
        dest.writeString(outageHistoryUnavailableMessage)
        dest.writeString(outageLimitedHistoryMessage)
        dest.writeInt(if (showUpdateContactInfo) 1 else 0)
        dest.writeInt(if (allowSeasonalAddressChange) 1 else 0)
        dest.writeInt(if (allowHomePhoneChange) 1 else 0)
        dest.writeInt(if (allowMobilePhoneChange) 1 else 0)
        dest.writeInt(if (allowBusinessPhoneChange) 1 else 0)
        dest.writeInt(if (allowEmployerNameChange) 1 else 0)
        dest.writeInt(if (allowMaritalStatusChange) 1 else 0)
        dest.writeInt(if (allowAdditionalNameChange) 1 else 0)
        dest.writeInt(if (showManageAdditionalUsers) 1 else 0)
        dest.writeString(manageAdditionalUsersFrequentlyAskedQuestions)
        dest.writeInt(if (programManagementScreenEnabled) 1 else 0)
        dest.writeString(programManagementScreenTitle)
        // The four brand flags are written although their properties are @Transient; the modifier
        // has no effect on Parcel writes.
        dest.writeInt(if (acceptAmexCreditCard) 1 else 0)
        dest.writeInt(if (acceptDiscoverCreditCard) 1 else 0)
        dest.writeInt(if (acceptMasterCardCreditCard) 1 else 0)
        dest.writeInt(if (acceptVisaCreditCard) 1 else 0)
        // writeStringList writes the size and each element, or -1 for a null list, and
        // createStringArrayList on the reading side turns -1 back into null, so these three lists
        // and outageDescriptions keep the difference between null and empty.
        dest.writeStringList(servicesToDisplayForUsage)
        dest.writeStringList(rateSchedulesThatMayViewDemandUsageList)
        dest.writeStringList(servicesToReportOutagesOnList)
        // Written with writeLong, so the reader must use readLong at this position; reading an int
        // here instead would misalign every value after it.
        dest.writeLong(usageHistoryLimit)
        // The collection is written as a count followed by each element's enum name. A null
        // collection is written as a count of 0, so it is read back as an empty set.
        dest.writeInt(typesOfServiceToIncludeOnGraph?.size ?: 0)
        // orEmpty() turns a null set into an empty one, matching the 0 count just written, so no
        // names follow.
        for (entry in typesOfServiceToIncludeOnGraph.orEmpty()) {
            // Only the name is written; the reader rebuilds each element with
            // UnitsOfMeasure.valueOf, so the constant names on the writing and reading sides must
            // match.
            dest.writeString(entry.name)
        }
        // Each industry is written by name, followed by its unit count and unit names
        dest.writeInt(industryUnitMap?.size ?: 0)
        // For example, one industry with two units is written as 1, then the industry name, then
        // 2, then the two unit names. A null map is written as a count of 0 and read back empty.
        for (entry in industryUnitMap.orEmpty().entries) {
            // Each industry key is written by name and then the size of its unit set; that inner
            // count tells the reader where one industry's units end and the next key begins.
            dest.writeString(entry.key.name)
            dest.writeInt(entry.value.size)
            // Iterates the industry's unit set; its iteration order decides the order of the names
            // here, and the reader keeps that order by collecting them into a LinkedHashSet.
            for (measureEntry in entry.value) {
                dest.writeString(measureEntry.name)
            }
        }
        // Last value in this object's parcel form; writeStringList keeps null distinct from an
        // empty list here as well.
        dest.writeStringList(outageDescriptions)
    }

    // Turns the flat Parcel written by writeToParcel back into a CoopSettings. The only state
    // shared between the two sides is the Parcel's read position, which every read advances, so
    // each read must match the type and place of its write.
    class Creator : Parcelable.Creator<CoopSettings> {

        // Reads every value back in the order it was written and passes them to the constructor.
        override fun createFromParcel(parcel: Parcel): CoopSettings {
            // readSerializable returns Any?, so the value is cast back; a null written for the fee
            // comes back as null, and the cast to BigDecimal? accepts it.
            val convenienceFee = parcel.readSerializable() as BigDecimal?
            val allowPayBill = parcel.readInt() != 0
            // readString returns null where writeString was given null, so nullable text survives
            // the round trip.
            val payBillOfflineReason = parcel.readString()
            val acceptCreditCard = parcel.readInt() != 0
            val useCardCode = parcel.readInt() != 0
            val ccPaymentMax = parcel.readSerializable() as BigDecimal?
            val ccPaymentMin = parcel.readSerializable() as BigDecimal?
            val acceptCheckPayment = parcel.readInt() != 0
            val checkPaymentMax = parcel.readSerializable() as BigDecimal?
            val checkPaymentMin = parcel.readSerializable() as BigDecimal?
            val nbrRetChecks = parcel.readInt()
            val allowStoringAccountInfo = parcel.readInt() != 0
            val allowOnlyBalancePaidInFull = parcel.readInt() != 0
            val prepaidCheckPaymentMax = parcel.readSerializable() as BigDecimal?
            val prepaidCheckPaymentMin = parcel.readSerializable() as BigDecimal?
            val allowCCPaymentOnPrepaid = parcel.readInt() != 0
            val prepaidCCPaymentMax = parcel.readSerializable() as BigDecimal?
            val prepaidCCPaymentMin = parcel.readSerializable() as BigDecimal?
            val prepaidNbrRetChecks = parcel.readInt()
            val payBillSignUpRecurringCheck = parcel.readInt() != 0
            val payBillSignUpRecurringCC = parcel.readInt() != 0
            val recurringCCAddMessage = parcel.readString()
            val recurringCheckAddMessage = parcel.readString()
            val displayBillDetailLink = parcel.readInt() != 0
            val displayByTypeSrvGrp = parcel.readInt() != 0
            val coopMobileGoogleAccountId = parcel.readString()
            val niscMobileGoogleAccountId = parcel.readString()
            val usePdfImageServer = parcel.readInt() != 0
            val reportAProblemDisclaimer = parcel.readString()
            val enableReportAProblemDisclaimer = parcel.readInt() != 0
            val enableReportAProblemDisclaimerHelpInfo = parcel.readInt() != 0
            val callBackEnabled = parcel.readInt() != 0
            val scheduledPaymentDescription = parcel.readString()
            val outageRecentlyRestoredTimeout = parcel.readInt()
            val enterMeterReadingsEnabled = parcel.readInt() != 0
            val enterMeterReadingsUpdatePresentAllowed = parcel.readInt() != 0
            val updateMyAutoPayAccountsContactTrackingReasonForPower = parcel.readString()
            val updateMyAutoPayAccountsContactTrackingReasonForCommunication = parcel.readString()
            val allowScheduledPayments = parcel.readInt() != 0
            val maxDaysAdvanceSchedule = parcel.readInt()
            val scheduledPaymentBeyondDueDateWarning = parcel.readString()
            val allowCheckPaymentOnPrepaid = parcel.readInt() != 0
            val reportAProblemDisclaimerHelpInfo = parcel.readString()
            val includeCostOnGraph = parcel.readInt() != 0
            // Reads the presence int first and only reads a name when it is nonzero, mapping it
            // back with PaperBillsPrompt.valueOf. The !! asserts the name is present, which
            // matches writeToParcel, since it writes a non-null name whenever it writes 1.
            val prompt = if (parcel.readInt() == 0) null else PaperBillsPrompt.valueOf(parcel.readString()!!)
            // Read unconditionally, matching the unconditional write that follows the prompt
            // block.
            val paperBillsPromptMonths = parcel.readInt()
            val paperBillsCustomMessage = parcel.readString()
            val paperBillsStopCC = parcel.readString()
            val paperBillsStartCC = parcel.readString()
            val netMeterRateSchedules = parcel.readString()
            val rateSchedulesToExcludeFromCost = parcel.readString()
            val additionalChargeCodesForCostCalculation = parcel.readString()
            val recurringTermsAndConditions = parcel.readString()
            val customReconnectMessage = parcel.readString()
            val nsfChargeAmount = parcel.readSerializable() as BigDecimal?
            val enableReconnects = parcel.readInt() != 0
            val telecomUnknownReconnectFeeMessage = parcel.readString()
            val showBroadbandDetailUtilizationEnabled = parcel.readInt() != 0
            val enterOutageCallbackNumber = parcel.readInt() != 0
            val outageConfirmationMessage = parcel.readString()
            val outageContactSettingsMessage = parcel.readString()
            val ivrEnabledForAnnualAccounts = parcel.readInt() != 0
            val ivrEnabledForBudgetAccounts = parcel.readInt() != 0
            val ivrEnabledForPrepaidAccounts = parcel.readInt() != 0
            val ivrEnabledForNormalAccounts = parcel.readInt() != 0
            val showEstimatedReadings = parcel.readInt() != 0
            val showEditedReadings = parcel.readInt() != 0
            val showEstimatedEditedReadingIndicator = parcel.readInt() != 0
            val rateSchedulesToExcludeEstimatedEditedReadings = parcel.readString()
            val estimatedEditedReadingText = parcel.readString()
            val showUpdatePrintedBills = parcel.readInt() != 0
            val showAddPhoneContact = parcel.readInt() != 0
            val showPlaceOnDoNotCallList = parcel.readInt() != 0
            val ivrEnabledForConsumers = parcel.readInt() != 0
            val smsEnabled = parcel.readInt() != 0
            val showNotifications = parcel.readInt() != 0
            val showSmarthubFeedsPage = parcel.readInt() != 0
            val showManageAccounts = parcel.readInt() != 0
            val showPaymentExtensions = parcel.readInt() != 0
            val paymentExtensionsTac = parcel.readString()
            val paymentExtensionsFaqs = parcel.readString()
            val allowPaymentExtensions = parcel.readInt() != 0
            val showRecurringPayments = parcel.readInt() != 0
            val showPrepaidAccounts = parcel.readInt() != 0
            val enableCondensedNotifications = parcel.readInt() != 0
            val forceCondensedNotifications = parcel.readInt() != 0
            val labelToDisplayForAdvancedMode = parcel.readString()
            val advancedModeConfirmationText = parcel.readString()
            val labelToDisplayForCondensedMode = parcel.readString()
            val condensedModeConfirmationText = parcel.readString()
            val minimumNotificationBalance = parcel.readSerializable() as BigDecimal?
            val allowUpdatesToPrepaidNoticeBal = parcel.readInt() != 0
            val helpPhoneNumber = parcel.readString()
            val helpEmail = parcel.readString()
            val paymentReminderDefaultDays = parcel.readInt()
            val allowUnsubscribe = parcel.readInt() != 0
            val showAdditionalContactsOnFile = parcel.readInt() != 0
            val additionalContactsOnFileTitle = parcel.readString()
            val verifiedContactsOnFileTitle = parcel.readString()
            val additionalContactsOnFileUpdateMode = parcel.readString()
            val formReceivedMessage = parcel.readString()
            val showStoredPaymentAccountsScreen = parcel.readInt() != 0
            val storedPaymentAccountsScreenText = parcel.readString()
            val chatType = parcel.readString()
            val chatSiteId = parcel.readString()
            val chatButtonText = parcel.readString()
            val twoFactorEnabled = parcel.readInt() != 0
            val openMarketSMSReplyNumber = parcel.readString()
            // A size prefix is followed by that many key/value string pairs. The count -1 stands
            // for a null map.
            val mapSize = parcel.readInt()
            // Worked example: a count of 2 creates a HashMap with capacity hint 2, and the loop
            // reads two key/value pairs. A count of -1 gives null, and 0 until -1 is an empty
            // range, so the loop reads nothing.
            val stringMap = if (mapSize < 0) null else HashMap<String, String>(mapSize)
            for (i in 0 until mapSize) {
                // stringMap is non-null whenever this loop body runs, because a negative mapSize
                // gives both a null map and an empty range; the key is read before its value,
                // matching the write order.
                stringMap!![parcel.readString()!!] = parcel.readString()!!
            }
            // Reads the presence int; on a nonzero value, the creator from parcelableCreator reads
            // the nested settings' own fields from the same Parcel, moving the position past them
            // before the next Boolean is read.
            val roundUpSettings = if (parcel.readInt() == 0) null else parcelableCreator<RoundUpSettings>().createFromParcel(parcel)
            val showPayByCashScreen = parcel.readInt() != 0
            val payByCashScreenDescription = parcel.readString()
            val payByCashIncommTermsAndConditions = parcel.readString()
            val payByCashIncommConvenienceFeeDisclosure = parcel.readString()
            val pdfBillDisabledForPrepaid = parcel.readInt() != 0
            val showDocumentVaultImagesScreen = parcel.readInt() != 0
            val documentVaultImagesScreenTitle = parcel.readString()
            val documentVaultImagesScreenText = parcel.readString()
            val showCustomerDocuments = parcel.readInt() != 0
            val customerDocumentsTitle = parcel.readString()
            val showCompanyDocuments = parcel.readInt() != 0
            val companyDocumentsTitle = parcel.readString()
            val showUpdateMeterDescription = parcel.readInt() != 0
            val tmsAvailable = parcel.readInt() != 0
            val voteNowButtonEnabled = parcel.readInt() != 0
            val voteNowIntegrationUrl = parcel.readString()
            val showUpdateUserPass = parcel.readInt() != 0
            val usePhysicalTimeOfUse = parcel.readInt() != 0
            val showPaymentHistory = parcel.readInt() != 0
            val showBillingHistory = parcel.readInt() != 0
            val showUpdateHintQuestions = parcel.readInt() != 0
            val hintQuestionsToPrompt = parcel.readInt()
            val displayServiceLocationInfo = parcel.readInt() != 0
            val displayServiceLocationDescription = parcel.readInt() != 0
            // Unlike the prompt above, this enum has no presence marker; a null name stands for
            // null.
            val dropdownFormat = parcel.readString()?.let { AccountServiceLocationDropdownFormat.valueOf(it) }
            val displayTrendingComparison = parcel.readInt() != 0
            val costDisclaimer = parcel.readString()
            val costIntervalDisclaimer = parcel.readString()
            val twilioSmsEnabled = parcel.readInt() != 0
            val tollFreeNumber = parcel.readString()
            val usageFetchLocationThreshold = parcel.readInt()
            // Two nested parcelables in a row, each behind its own presence int and read in the
            // same bidgely-then-analytics order in which they were written.
            val bidgelySettings = if (parcel.readInt() == 0) null else parcelableCreator<BidgelySettings>().createFromParcel(parcel)
            val analyticsSettings = if (parcel.readInt() == 0) null else parcelableCreator<MobileAnalyticsSettings>().createFromParcel(parcel)
            val enableMyServicesMobile = parcel.readInt() != 0
            val showUsageExplorer = parcel.readInt() != 0
            val showBudgetBillingScreen = parcel.readInt() != 0
            val budgetBillingScreenTitle = parcel.readString()
            val budgetBillingScreenDescription = parcel.readString()
            val allowBudgetBillingEnrollment = parcel.readInt() != 0
            val allowBudgetBillingUnenrollment = parcel.readInt() != 0
            // Locals such as budgetProgram, catchupMonth, secondCatchupMonth and recalculateMonth
            // are named differently from the properties they fill, so the constructor call below
            // relies on argument position, not on names.
            val budgetProgram = if (parcel.readInt() == 0) null else parcelableCreator<BudgetProgram>().createFromParcel(parcel)
            val enableFixedBudgetBillingProgram = parcel.readInt() != 0
            val fixedBudgetBillingProgramName = parcel.readString()
            // The first CatchupMonth read belongs to the fixed program and is passed as
            // fixedBudgetBillingCatchupMonth.
            val catchupMonth = if (parcel.readInt() == 0) null else parcelableCreator<CatchupMonth>().createFromParcel(parcel)
            val fixedBudgetBillingProgramDescription = parcel.readString()
            val enableVariableBudgetBillingProgram = parcel.readInt() != 0
            val variableBudgetBillingProgramName = parcel.readString()
            // secondCatchupMonth is the variable program's month; it sits between that program's
            // name and description in the Parcel.
            val secondCatchupMonth = if (parcel.readInt() == 0) null else parcelableCreator<CatchupMonth>().createFromParcel(parcel)
            val variableBudgetBillingProgramDescription = parcel.readString()
            val enableMixedBudgetBillingProgram = parcel.readInt() != 0
            val mixedBudgetBillingProgramName = parcel.readString()
            val recalculateMonth = if (parcel.readInt() == 0) null else parcelableCreator<RecalculateMonth>().createFromParcel(parcel)
            val mixedBudgetBillingProgramDescription = parcel.readString()
            val largeOutageEvent = parcel.readInt() != 0
            val outageAlertMessage = parcel.readString()
            val outageHistoryUnavailableMessage = parcel.readString()
            val outageLimitedHistoryMessage = parcel.readString()
            val showUpdateContactInfo = parcel.readInt() != 0
            val allowSeasonalAddressChange = parcel.readInt() != 0
            val allowHomePhoneChange = parcel.readInt() != 0
            val allowMobilePhoneChange = parcel.readInt() != 0
            val allowBusinessPhoneChange = parcel.readInt() != 0
            val allowEmployerNameChange = parcel.readInt() != 0
            val allowMaritalStatusChange = parcel.readInt() != 0
            val allowAdditionalNameChange = parcel.readInt() != 0
            val showManageAdditionalUsers = parcel.readInt() != 0
            val manageAdditionalUsersFrequentlyAskedQuestions = parcel.readString()
            val programManagementScreenEnabled = parcel.readInt() != 0
            val programManagementScreenTitle = parcel.readString()
            val acceptAmexCreditCard = parcel.readInt() != 0
            val acceptDiscoverCreditCard = parcel.readInt() != 0
            val acceptMasterCardCreditCard = parcel.readInt() != 0
            val acceptVisaCreditCard = parcel.readInt() != 0
            // createStringArrayList returns null when the writer recorded a null list, so these
            // properties stay null instead of becoming empty.
            val servicesToDisplayForUsage = parcel.createStringArrayList()
            val rateSchedulesThatMayViewDemandUsageList = parcel.createStringArrayList()
            val servicesToReportOutagesOnList = parcel.createStringArrayList()
            // readLong matches the writeLong used for usageHistoryLimit; it is the only eight-byte
            // read in this method.
            val usageHistoryLimit = parcel.readLong()
            // Count written for typesOfServiceToIncludeOnGraph; a null set was written as 0, so it
            // produces an empty set here, never null.
            val unitCount = parcel.readInt()
            // The count serves as an initial capacity hint for the HashSet; the set grows as
            // needed, so the hint only affects allocation.
            val unitsOfMeasure = HashSet<UnitsOfMeasure>(unitCount)
            for (i in 0 until unitCount) {
                // Each element is rebuilt from its name; valueOf needs exactly the constant name
                // that writeToParcel took from .name.
                unitsOfMeasure.add(UnitsOfMeasure.valueOf(parcel.readString()!!))
            }
            val industryCount = parcel.readInt()
            // Outer map for industryUnitMap, sized by the count written before its entries; like
            // the unit set, a map written as null arrives here as an empty map.
            val unitsByIndustry = HashMap<Industry, Set<UnitsOfMeasure>>(industryCount)
            for (i in 0 until industryCount) {
                // The industry name is read before its unit count, matching the key-then-size
                // order of the writer.
                val industry = Industry.valueOf(parcel.readString()!!)
                val industryUnitCount = parcel.readInt()
                // LinkedHashSet keeps the units in the order they were written, which is the
                // iteration order of the original set.
                val industryUnits = LinkedHashSet<UnitsOfMeasure>(industryUnitCount)
                for (j in 0 until industryUnitCount) {
                    industryUnits.add(UnitsOfMeasure.valueOf(parcel.readString()!!))
                }
                // Stores the rebuilt set under its industry; if the same industry name appeared
                // twice, the later set would replace the earlier one rather than merge with it.
                unitsByIndustry[industry] = industryUnits
            }
            // Final read; afterwards the Parcel position sits just past this object's data, so any
            // value that follows in a larger Parcel starts at the right place.
            val outageDescriptions = parcel.createStringArrayList()
            // Passes every value by position in the constructor's declared order, so each argument
            // must sit at its parameter's index. The renamed locals, including prompt, stringMap,
            // roundUpSettings, dropdownFormat, bidgelySettings, analyticsSettings, unitsOfMeasure
            // and unitsByIndustry, fill the parameters of matching type at those positions.
            return CoopSettings(convenienceFee, allowPayBill, payBillOfflineReason, acceptCreditCard, useCardCode,
                    ccPaymentMax, ccPaymentMin, acceptCheckPayment, checkPaymentMax, checkPaymentMin,
                    nbrRetChecks, allowStoringAccountInfo, allowOnlyBalancePaidInFull, prepaidCheckPaymentMax,
                    prepaidCheckPaymentMin, allowCCPaymentOnPrepaid, prepaidCCPaymentMax, prepaidCCPaymentMin,
                    prepaidNbrRetChecks, payBillSignUpRecurringCheck, payBillSignUpRecurringCC,
                    recurringCCAddMessage, recurringCheckAddMessage, displayBillDetailLink,
                    displayByTypeSrvGrp, coopMobileGoogleAccountId, niscMobileGoogleAccountId,
                    usePdfImageServer, reportAProblemDisclaimer, enableReportAProblemDisclaimer,
                    enableReportAProblemDisclaimerHelpInfo, callBackEnabled, scheduledPaymentDescription,
                    outageRecentlyRestoredTimeout, enterMeterReadingsEnabled,
                    enterMeterReadingsUpdatePresentAllowed,
                    updateMyAutoPayAccountsContactTrackingReasonForPower,
                    updateMyAutoPayAccountsContactTrackingReasonForCommunication, allowScheduledPayments,
                    maxDaysAdvanceSchedule, scheduledPaymentBeyondDueDateWarning, allowCheckPaymentOnPrepaid,
                    reportAProblemDisclaimerHelpInfo, includeCostOnGraph, prompt, paperBillsPromptMonths,
                    paperBillsCustomMessage, paperBillsStopCC, paperBillsStartCC, netMeterRateSchedules,
                    rateSchedulesToExcludeFromCost, additionalChargeCodesForCostCalculation,
                    recurringTermsAndConditions, customReconnectMessage, nsfChargeAmount, enableReconnects,
                    telecomUnknownReconnectFeeMessage, showBroadbandDetailUtilizationEnabled,
                    enterOutageCallbackNumber, outageConfirmationMessage, outageContactSettingsMessage,
                    ivrEnabledForAnnualAccounts, ivrEnabledForBudgetAccounts, ivrEnabledForPrepaidAccounts,
                    ivrEnabledForNormalAccounts, showEstimatedReadings, showEditedReadings,
                    showEstimatedEditedReadingIndicator, rateSchedulesToExcludeEstimatedEditedReadings,
                    estimatedEditedReadingText, showUpdatePrintedBills, showAddPhoneContact,
                    showPlaceOnDoNotCallList, ivrEnabledForConsumers, smsEnabled, showNotifications,
                    showSmarthubFeedsPage, showManageAccounts, showPaymentExtensions, paymentExtensionsTac,
                    paymentExtensionsFaqs, allowPaymentExtensions, showRecurringPayments, showPrepaidAccounts,
                    enableCondensedNotifications, forceCondensedNotifications, labelToDisplayForAdvancedMode,
                    advancedModeConfirmationText, labelToDisplayForCondensedMode,
                    condensedModeConfirmationText, minimumNotificationBalance, allowUpdatesToPrepaidNoticeBal,
                    helpPhoneNumber, helpEmail, paymentReminderDefaultDays, allowUnsubscribe,
                    showAdditionalContactsOnFile, additionalContactsOnFileTitle, verifiedContactsOnFileTitle,
                    additionalContactsOnFileUpdateMode, formReceivedMessage, showStoredPaymentAccountsScreen,
                    storedPaymentAccountsScreenText, chatType, chatSiteId, chatButtonText, twoFactorEnabled,
                    openMarketSMSReplyNumber, stringMap, roundUpSettings, showPayByCashScreen,
                    payByCashScreenDescription, payByCashIncommTermsAndConditions,
                    payByCashIncommConvenienceFeeDisclosure, pdfBillDisabledForPrepaid,
                    showDocumentVaultImagesScreen, documentVaultImagesScreenTitle,
                    documentVaultImagesScreenText, showCustomerDocuments, customerDocumentsTitle,
                    showCompanyDocuments, companyDocumentsTitle, showUpdateMeterDescription, tmsAvailable,
                    voteNowButtonEnabled, voteNowIntegrationUrl, showUpdateUserPass, usePhysicalTimeOfUse,
                    showPaymentHistory, showBillingHistory, showUpdateHintQuestions, hintQuestionsToPrompt,
                    displayServiceLocationInfo, displayServiceLocationDescription, dropdownFormat,
                    displayTrendingComparison, costDisclaimer, costIntervalDisclaimer, twilioSmsEnabled,
                    tollFreeNumber, usageFetchLocationThreshold, bidgelySettings, analyticsSettings,
                    enableMyServicesMobile, showUsageExplorer, showBudgetBillingScreen,
                    budgetBillingScreenTitle, budgetBillingScreenDescription, allowBudgetBillingEnrollment,
                    allowBudgetBillingUnenrollment, budgetProgram, enableFixedBudgetBillingProgram,
                    fixedBudgetBillingProgramName, catchupMonth, fixedBudgetBillingProgramDescription,
                    enableVariableBudgetBillingProgram, variableBudgetBillingProgramName, secondCatchupMonth,
                    variableBudgetBillingProgramDescription, enableMixedBudgetBillingProgram,
                    mixedBudgetBillingProgramName, recalculateMonth, mixedBudgetBillingProgramDescription,
                    largeOutageEvent, outageAlertMessage, outageHistoryUnavailableMessage,
                    outageLimitedHistoryMessage, showUpdateContactInfo, allowSeasonalAddressChange,
                    allowHomePhoneChange, allowMobilePhoneChange, allowBusinessPhoneChange,
                    allowEmployerNameChange, allowMaritalStatusChange, allowAdditionalNameChange,
                    showManageAdditionalUsers, manageAdditionalUsersFrequentlyAskedQuestions,
                    programManagementScreenEnabled, programManagementScreenTitle, acceptAmexCreditCard,
                    acceptDiscoverCreditCard, acceptMasterCardCreditCard, acceptVisaCreditCard,
                    servicesToDisplayForUsage, rateSchedulesThatMayViewDemandUsageList,
                    servicesToReportOutagesOnList, usageHistoryLimit, unitsOfMeasure, unitsByIndustry,
                    outageDescriptions)
        }

        /**
         * Returns an array of the requested size filled with nulls, for the framework to fill when
         * it unparcels an array of CoopSettings.
         */
        override fun newArray(size: Int): Array<CoopSettings?> {
            return arrayOfNulls(size)
        }
    }
}
