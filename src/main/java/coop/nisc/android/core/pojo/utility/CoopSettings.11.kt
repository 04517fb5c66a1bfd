package coop.nisc.android.core.pojo.utility

import android.os.Parcel
import android.os.Parcelable
import coop.nisc.android.core.annotation.Mockable
import coop.nisc.android.core.pojo.bill.PaperBillsPrompt
import java.math.BigDecimal

/**
 * Settings bundle that is passed between Android components as a Parcel. Every property starts as
 * false, 0 or null until it is assigned.
 */
@Mockable
class CoopSettings() : Parcelable {

    var convenienceFee: BigDecimal? = null
    var allowPayBill: Boolean = false
    var payBillOfflineReason: String? = null
    var acceptCreditCard: Boolean = false
    var useCardCode: Boolean = false
    var ccPaymentMax: BigDecimal? = null
    var ccPaymentMin: BigDecimal? = null
    var acceptCheckPayment: Boolean = false
    var checkPaymentMax: BigDecimal? = null
    var checkPaymentMin: BigDecimal? = null
    var nbrRetChecks: Int = 0
    var allowStoringAccountInfo: Boolean = false
    var allowOnlyBalancePaidInFull: Boolean = false
    var prepaidCheckPaymentMax: BigDecimal? = null
    var prepaidCheckPaymentMin: BigDecimal? = null
    var allowCCPaymentOnPrepaid: Boolean = false
    var prepaidCCPaymentMax: BigDecimal? = null
    var prepaidCCPaymentMin: BigDecimal? = null
    var prepaidNbrRetChecks: Int = 0
    var payBillSignUpRecurringCheck: Boolean = false
    var payBillSignUpRecurringCC: Boolean = false
    var recurringCCAddMessage: String? = null
    var recurringCheckAddMessage: String? = null
    var displayBillDetailLink: Boolean = false
    var displayByTypeSrvGrp: Boolean = false
    var coopMobileGoogleAccountId: String? = null
    var niscMobileGoogleAccountId: String? = null
    var usePdfImageServer: Boolean = false
    var reportAProblemDisclaimer: String? = null
    var enableReportAProblemDisclaimer: Boolean = false
    var enableReportAProblemDisclaimerHelpInfo: Boolean = false
    var callBackEnabled: Boolean = false
    var scheduledPaymentDescription: String? = null
    var outageRecentlyRestoredTimeout: Int = 0
    var enterMeterReadingsEnabled: Boolean = false
    var enterMeterReadingsUpdatePresentAllowed: Boolean = false
    var updateMyAutoPayAccountsContactTrackingReasonForPower: String? = null
    var updateMyAutoPayAccountsContactTrackingReasonForCommunication: String? = null
    var allowScheduledPayments: Boolean = false
    var maxDaysAdvanceSchedule :  Int = 0
    var scheduledPaymentBeyondDueDateWarning: String? = null
    var allowCheckPaymentOnPrepaid: Boolean = false
    var reportAProblemDisclaimerHelpInfo: String? = null
    var includeCostOnGraph: Boolean = false

    var paperBillsPrompt: PaperBillsPrompt? = null
    var paperBillsPromptMonths: Int = 0
    var paperBillsCustomMessage: String? = null
    var paperBillsStopCC: String? = null
    var paperBillsStartCC: String? = null
    var netMeterRateSchedules : String? = null
    var rateSchedulesToExcludeFromCost : String? = null
    var additionalChargeCodesForCostCalculation : String? = null
    var recurringTermsAndConditions : String? = null
    var customReconnectMessage : String? = null
    var nsfChargeAmount : BigDecimal? = null
    var enableReconnects: Boolean = false
    var telecomUnknownReconnectFeeMessage: String? = null
    var showBroadbandDetailUtilizationEnabled: Boolean = false

    var enterOutageCallbackNumber: Boolean = false
    var outageConfirmationMessage: String? = null
    var outageContactSettingsMessage: String? = null

    var ivrEnabledForAnnualAccounts: Boolean = false
    var ivrEnabledForBudgetAccounts: Boolean = false
    var ivrEnabledForPrepaidAccounts: Boolean = false
    var ivrEnabledForNormalAccounts: Boolean = false

    var showEstimatedReadings: Boolean = false
    var showEditedReadings: Boolean = false
    var showEstimatedEditedReadingIndicator: Boolean = false
    var rateSchedulesToExcludeEstimatedEditedReadings : String? = null
    var estimatedEditedReadingText: String? = null

    var showUpdatePrintedBills: Boolean = false

    var showAddPhoneContact: Boolean = false
    var showPlaceOnDoNotCallList: Boolean = false

    var ivrEnabledForConsumers: Boolean = false
    var smsEnabled: Boolean = false

    var showNotifications: Boolean = false

    var showSmarthubFeedsPage: Boolean = false

    var showManageAccounts: Boolean = false

    var showPaymentExtensions: Boolean = false
    var paymentExtensionsTac: String? = null
    var paymentExtensionsFaqs: String? = null
    var allowPaymentExtensions: Boolean = false

    var showRecurringPayments: Boolean = false
    var showPrepaidAccounts: Boolean = false

    var enableCondensedNotifications: Boolean = false
    var forceCondensedNotifications: Boolean = false
    var labelToDisplayForAdvancedMode: String? = null
    var advancedModeConfirmationText: String? = null
    var labelToDisplayForCondensedMode: String? = null
    var condensedModeConfirmationText: String? = null

    var minimumNotificationBalance: BigDecimal? = null
    var allowUpdatesToPrepaidNoticeBal: Boolean = false

    var helpPhoneNumber :  String? = null
    var helpEmail :  String? = null

    var paymentReminderDefaultDays : Int = 0
    var allowUnsubscribe : Boolean = false
    var showAdditionalContactsOnFile : Boolean = false
    var additionalContactsOnFileTitle : String? = null
    var verifiedContactsOnFileTitle : String? = null

    var additionalContactsOnFileUpdateMode : String? = null

    var formReceivedMessage: String? = null

    var showStoredPaymentAccountsScreen: Boolean = false
    var storedPaymentAccountsScreenText: String? = null

    var chatType :  String? = null
    var chatSiteId :  String? = null
    var chatButtonText :  String? = null

    var twoFactorEnabled: Boolean = false

    var openMarketSMSReplyNumber :  String? = null

    var serviceToIndustryMap : HashMap<String, String>? = null

    /**
     * The order of writes here is the whole wire format. Parcel stores values without names, so
     * the reading side must consume them in exactly this sequence and with the same types.
     * Inserting, removing or reordering one write shifts every value after it. Flags are passed
     * unchanged to the nested writeToParcel calls.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // BigDecimal values go through Java serialization, and Parcel.writeSerializable accepts
        // null. The nullable amounts need no presence flag of their own.
        dest.writeSerializable(convenienceFee)
        // Booleans are written as an int, 1 for true and 0 for false. Each one takes a full int
        // slot and must be read back as an int, not a byte.
        dest.writeInt(if (allowPayBill) 1 else 0)
        dest.writeString(payBillOfflineReason)
        dest.writeInt(if (acceptCreditCard) 1 else 0)
        dest.writeInt(if (useCardCode) 1 else 0)
        dest.writeSerializable(ccPaymentMax)
        dest.writeSerializable(ccPaymentMin)
        dest.writeInt(if (acceptCheckPayment) 1 else 0)
        dest.writeSerializable(checkPaymentMax)
        dest.writeSerializable(checkPaymentMin)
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
        // A nullable enum is written as a presence int, then the constant's name only when it is
        // present. Null therefore writes a single 0 and nothing else. When the value is present,
        // the name has to be resolved back with the enum's valueOf.
        if (paperBillsPrompt == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(paperBillsPrompt?.name)
        }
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
        // not fixed, but the count prefix lets the reader rebuild the pairs in any order. Both the
        // size read and the loop use !!, so this map must be non-null before parceling or a
        // NullPointerException is thrown.
        dest.writeInt(serviceToIndustryMap?.size!!)
        for (entry in serviceToIndustryMap!!.entries) {
            dest.writeString(entry.key)
            dest.writeString(entry.value)
        }
        // Nested settings are written inline through their own writeToParcel, not through
        // writeParcelable. No class name goes into the parcel, so the reader must know the type
        // and read it at this exact spot. The leading 1 or 0 says whether that block follows.
        if (mobileRoundupSettings == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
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
        // Written by name with no presence flag, so this property must hold a value whenever the
        // object is parceled.
        dest.writeString(accountServiceLocationDropdownFormat.name)
        dest.writeInt(if (displayTrendingComparison) 1 else 0)
        dest.writeString(costDisclaimer)
        dest.writeString(costIntervalDisclaimer)
        dest.writeInt(if (twilioSmsEnabled) 1 else 0)
        dest.writeString(tollFreeNumber)
        dest.writeInt(usageFetchLocationThreshold)
        // Same presence-flag and inline-write pattern as mobileRoundupSettings.
        if (mobileBidgelySettings == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            mobileBidgelySettings?.writeToParcel(dest, flags)
        }
        // Unlike the neighbouring nested settings, this block has no presence flag. Its fields
        // always follow directly, and the reader must always expect them.
        mobileAnalyticsSettings.writeToParcel(dest, flags)
        dest.writeInt(if (enableMyServicesMobile) 1 else 0)
        dest.writeInt(if (showUsageExplorer) 1 else 0)
        dest.writeInt(if (showBudgetBillingScreen) 1 else 0)
        dest.writeString(budgetBillingScreenTitle)
        dest.writeString(budgetBillingScreenDescription)
        dest.writeInt(if (allowBudgetBillingEnrollment) 1 else 0)
        dest.writeInt(if (allowBudgetBillingUnenrollment) 1 else 0)
        // The budget program and each catchup or recalculate month below use the same 1-or-0
        // presence flag. When the flag is 1, the object's own inline writeToParcel output follows.
        if (defaultBudgetProgram == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            defaultBudgetProgram?.writeToParcel(dest, flags)
        }
        dest.writeInt(if (enableFixedBudgetBillingProgram) 1 else 0)
        dest.writeString(fixedBudgetBillingProgramName)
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
        dest.writeInt(if (acceptAmexCreditCard) 1 else 0)
        dest.writeInt(if (acceptDiscoverCreditCard) 1 else 0)
        dest.writeInt(if (acceptMasterCardCreditCard) 1 else 0)
        dest.writeInt(if (acceptVisaCreditCard) 1 else 0)
        // Parcel.writeStringList writes a length of -1 for a null list. A null list and an empty
        // list therefore stay distinguishable to the reader.
        dest.writeStringList(servicesToDisplayForUsage)
        dest.writeStringList(rateSchedulesThatMayViewDemandUsageList)
        dest.writeStringList(servicesToReportOutagesOnList)
        // This is the only long in the sequence. It occupies eight bytes and must be read with
        // readLong, or every later value is misaligned.
        dest.writeLong(usageHistoryLimit)
        // The collection is written as a count followed by each element's enum name. Like
        // serviceToIndustryMap, it must be non-null here because of the !! calls.
        dest.writeInt(typesOfServiceToIncludeOnGraph!!.size)
        for (entry in typesOfServiceToIncludeOnGraph!!) {
            dest.writeString(entry.name)
        }
        // Each industry is written by name, followed by its unit count and unit names
        dest.writeInt(industryUnitMap!!.size)
        // For example, one industry with two units is written as 1, then the industry name, then
        // 2, then the two unit names. Both the map and each unit collection must be non-null, or
        // the size calls throw.
        for (entry in industryUnitMap!!.entries) {
            dest.writeString(entry.key.name)
            dest.writeInt(entry.value.size)
            for (measureEntry in entry.value) {
                dest.writeString(measureEntry.name)
            }
        }
        // This is the last value written. A new field must be written here and read at the same
        // position on the reading side, or every value after the change is misread.
        dest.writeStringList(outageDescriptions)
    }
}
