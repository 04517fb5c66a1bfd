package coop.nisc.android.core.pojo.utility

import android.os.Parcelable
import coop.nisc.android.core.annotation.Mockable

@Mockable
class CoopSettings : Parcelable {

    /**
     * Combines every listed field into one Int with the usual 31-multiplier polynomial: each step
     * multiplies the running value by 31 and adds the next field's hash. Objects that are equal
     * must produce equal hashes. Any field this method hashes must also be compared by equality,
     * or two equal settings objects could hash differently and be lost in a HashMap or HashSet.
     * The reverse is allowed: equality may compare fields that are not hashed here.
     */
    override fun hashCode(): Int {
        // The first field seeds the hash unmultiplied; every later field is folded in with
        // times(31). For two fields with hashes 1 and 2 the result is 1 * 31 + 2 = 33. Swapping
        // them gives 2 * 31 + 1 = 63.
        val result = convenienceFee.hashCode()
        // Int multiplication and addition wrap silently in two's complement, so a long chain like
        // this overflows often. That is expected and never throws; only consistency matters, not
        // the sign or size of the result.
        var m = result.times(31) +
                allowPayBill.hashCode()
        // Each field's position sets how many times it is later multiplied by 31. Reordering,
        // inserting or removing any line therefore changes the hash of every instance. Any hash
        // value saved or compared elsewhere will then stop matching.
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
        // For a field of nullable type, Kotlin's Any?.hashCode() returns 0 for null instead of
        // throwing. A null field and a field whose own hash is 0 therefore contribute the same
        // amount.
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
        // If a field here is a List, Set or Map, its hashCode follows the standard collection
        // contract and is computed from the elements. Two distinct collections with the same
        // contents add the same amount. A List's hash also depends on element order.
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
        // If a field is a Map, its hash is the sum of its entries' hashes and does not depend on
        // iteration order. Two maps with the same key-value pairs add the same amount.
        m = m.times(31) +
                serviceToIndustryMap.hashCode()
        // Hashing a nested object delegates to that object's own hashCode. If that type keeps the
        // default identity hash, two instances with equal contents still change the result
        // differently.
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
        m = m.times(31) +
                acceptAmexCreditCard.hashCode()
        m = m.times(31) +
                acceptDiscoverCreditCard.hashCode()
        m = m.times(31) +
                acceptMasterCardCreditCard.hashCode()
        m = m.times(31) +
                acceptVisaCreditCard.hashCode()
        m = m.times(31) +
                servicesToDisplayForUsage.hashCode()
        m = m.times(31) +
                rateSchedulesThatMayViewDemandUsageList.hashCode()
        m = m.times(31) +
                servicesToReportOutagesOnList.hashCode()
        m = m.times(31) +
                usageHistoryLimit.hashCode()
        m = m.times(31) +
                typesOfServiceToIncludeOnGraph.hashCode()
        m = m.times(31) +
                industryUnitMap.hashCode()
        // This value is read through a function call rather than a property. Whatever that call
        // returns is hashed, and it must return the same result on every call for as long as the
        // object is not modified. Otherwise the hash is unstable.
        m = m.times(31) +
                getOutageDescriptions().hashCode()
        // If any hashed field can change after construction, the returned value changes with it.
        // An instance mutated while held as a HashMap key or in a HashSet can then no longer be
        // found there.
        return m
    }
}
