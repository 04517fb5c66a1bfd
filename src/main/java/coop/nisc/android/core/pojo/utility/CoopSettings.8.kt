package coop.nisc.android.core.pojo.utility

import android.os.Parcelable
import coop.nisc.android.core.annotation.Mockable

@Mockable
open class CoopSettings : Parcelable {

    /**
     * Part of the Parcelable contract. Returning 0 declares that the flattened form holds no
     * special objects such as file descriptors; the CONTENTS_FILE_DESCRIPTOR bit would have to be
     * returned if one were ever written to the Parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Value-based equality: two separately created instances whose settings all match compare
     * equal, not only the same reference. Any hashCode for this type must be derived from the same
     * properties to keep the equals/hashCode contract, or hashed collections will misplace equal
     * instances.
     */
    override fun equals(other: Any?): Boolean {
        // Identity shortcut: an instance always equals itself, so the long property walk below is
        // skipped.
        if (this === other) return true
        // A null or unrelated type returns false here. The `is` check also admits subclasses of
        // this open class, and it smart-casts other so its properties can be read directly in the
        // lines below.
        if (other !is CoopSettings) return false

        // Kotlin's != on these properties is null-safe: two nulls count as equal, a null against a
        // value does not, and otherwise the property's own equals decides. The first mismatch
        // returns false, so the order of these lines changes only how soon a difference is found,
        // never the result.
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
        if (serviceToIndustryMap != other.serviceToIndustryMap) return false
        // Nested settings objects such as this one, mobileBidgelySettings and
        // mobileAnalyticsSettings are compared through their own equals. A class that does not
        // override equals falls back to reference identity, so two separately built but identical
        // nested objects would make the whole comparison return false.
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
        if (acceptAmexCreditCard != other.acceptAmexCreditCard) return false
        if (acceptDiscoverCreditCard != other.acceptDiscoverCreditCard) return false
        if (acceptMasterCardCreditCard != other.acceptMasterCardCreditCard) return false
        if (acceptVisaCreditCard != other.acceptVisaCreditCard) return false
        if (servicesToDisplayForUsage != other.servicesToDisplayForUsage) return false
        if (rateSchedulesThatMayViewDemandUsageList != other.rateSchedulesThatMayViewDemandUsageList) return false
        if (servicesToReportOutagesOnList != other.servicesToReportOutagesOnList) return false
        if (usageHistoryLimit != other.usageHistoryLimit) return false
        if (typesOfServiceToIncludeOnGraph != other.typesOfServiceToIncludeOnGraph) return false
        if (industryUnitMap != other.industryUnitMap) return false
        if (outageDescriptions != other.outageDescriptions) return false

        // True only after every comparison above has passed. Equality covers exactly the
        // properties listed in this method; a property left out can differ between two instances
        // that still compare equal, so each new setting needs its own line here.
        return true
    }

}
