package coop.nisc.android.core.pojo.utility

import android.os.Parcelable
import coop.nisc.android.core.annotation.Mockable
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.reading.UnitsOfMeasure
import java.util.HashMap
import java.util.HashSet

/**
 * Per-coop settings object. Being Parcelable lets one instance travel in an Intent extra or a
 * Bundle. The constructor takes no arguments, so every field starts at its declared default.
 */
@Mockable
class CoopSettings() : Parcelable {

    private var serviceToIndustryMap: HashMap<String, String>? = null

    @Transient
    private var servicesToDisplayForUsage: List<String>? = null

    /**
     * Transient and null until assigned, like the field above. It is left out of the serialized
     * form and printed via its getter.
     */
    @Transient
    private var rateSchedulesThatMayViewDemandUsageList: List<String>? = null
    /**
     * Transient and null until assigned. It is not carried across serialization, and toString
     * reads it through getServicesToReportOutagesOnList().
     */
    @Transient
    private var servicesToReportOutagesOnList: List<String>? = null

    /**
     * A HashSet, so a unit of measure appears at most once and its order is not fixed. Transient,
     * so it is excluded from serialization and starts null.
     */
    @Transient
    private var typesOfServiceToIncludeOnGraph: HashSet<UnitsOfMeasure>? = null

    /**
     * Keyed by Industry, so each industry has one entry holding a set of units. Putting an
     * industry again replaces its set; it does not merge. Transient and null until assigned.
     */
    @Transient
    private var industryUnitMap: HashMap<Industry, Set<UnitsOfMeasure>>? = null
    /**
     * Transient and null until assigned. The last entry printed by toString, read through
     * getOutageDescriptions().
     */
    @Transient
    private var outageDescriptions: List<String>? = null

    /**
     * The string is written out by hand. A setting added to the class does not appear here until a
     * matching "name=$value" entry is added. Getting a name wrong in the literal only mislabels
     * the output and does not break compilation.
     */
    override fun toString(): String {
        // The eight private collections are read through their getX() methods, not the raw fields.
        // Whatever those getters do on a null field therefore also happens every time this object
        // is logged or printed. Every other setting is read directly, so a null prints as "null".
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
                "serviceToIndustryMap=${getServiceToIndustryMap()}, " +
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
                "servicesToDisplayForUsage=${getServicesToDisplayForUsage()}, " +
                "rateSchedulesThatMayViewDemandUsageList=${getRateSchedulesThatMayViewDemandUsageList()}, " +
                "servicesToReportOutagesOnList=${getServicesToReportOutagesOnList()}, " +
                "usageHistoryLimit=$usageHistoryLimit, " +
                "typesOfServiceToIncludeOnGraph=${getTypesOfServiceToIncludeOnGraph()}, " +
                "industryUnitMap=${getIndustryUnitMap()}, " +
                "outageDescriptions=${getOutageDescriptions()})"
    }

}
