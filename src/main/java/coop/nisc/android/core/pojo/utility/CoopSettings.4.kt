package coop.nisc.android.core.pojo.utility

import android.os.Parcelable
import coop.nisc.android.core.annotation.Mockable
import coop.nisc.android.core.pojo.bill.PaperBillsPrompt
import kotlinx.parcelize.Parcelize
import java.math.BigDecimal

// Coop-level settings: payment limits, recurring payment messages, outage and
// reconnect options, IVR flags, paper bill options and meter reading display.
@Mockable
@Parcelize
data class CoopSettings(
    var nbrRetChecks: Int,
    var allowStoringAccountInfo: Boolean,
    var allowOnlyBalancePaidInFull: Boolean,
    var prepaidCheckPaymentMax: BigDecimal,
    var prepaidCheckPaymentMin: BigDecimal,
    var allowCCPaymentOnPrepaid: Boolean,
    var prepaidCCPaymentMax: BigDecimal,
    var prepaidCCPaymentMin: BigDecimal,
    var prepaidNbrRetChecks: Int,
    var payBillSignUpRecurringCheck: Boolean,
    var payBillSignUpRecurringCC: Boolean,
    var recurringCCAddMessage: String,
    var recurringCheckAddMessage: String,
    var displayBillDetailLink: Boolean,
    var displayByTypeSrvGrp: Boolean,
    var coopMobileGoogleAccountId: String,
    var niscMobileGoogleAccountId: String,
    var usePdfImageServer: Boolean,
    var reportAProblemDisclaimer: String,
    var enableReportAProblemDisclaimer: Boolean,
    var enableReportAProblemDisclaimerHelpInfo: Boolean,
    var callBackEnabled: Boolean,
    var scheduledPaymentDescription: String,
    var outageRecentlyRestoredTimeout: Int,
    var enterMeterReadingsEnabled: Boolean,
    var enterMeterReadingsUpdatePresentAllowed: Boolean,
    var updateMyAutoPayAccountsContactTrackingReasonForPower: String,
    var updateMyAutoPayAccountsContactTrackingReasonForCommunication: String,
    var allowScheduledPayments: Boolean,
    var maxDaysAdvanceSchedule: Int,
    var scheduledPaymentBeyondDueDateWarning: String,
    var allowCheckPaymentOnPrepaid: Boolean,
    var reportAProblemDisclaimerHelpInfo: String,
    var includeCostOnGraph: Boolean,
    var paperBillsPrompt: PaperBillsPrompt?,
    var paperBillsPromptMonths: Int,
    var paperBillsCustomMessage: String,
    var paperBillsStopCC: String,
    var paperBillsStartCC: String,
    var netMeterRateSchedules: String,
    var rateSchedulesToExcludeFromCost: String,
    var additionalChargeCodesForCostCalculation: String,
    var recurringTermsAndConditions: String,
    var customReconnectMessage: String,
    var nsfChargeAmount: BigDecimal,
    var enableReconnects: Boolean,
    var telecomUnknownReconnectFeeMessage: String,
    var showBroadbandDetailUtilizationEnabled: Boolean,
    var enterOutageCallbackNumber: Boolean,
    var outageConfirmationMessage: String,
    var outageContactSettingsMessage: String,
    var ivrEnabledForAnnualAccounts: Boolean,
    var ivrEnabledForBudgetAccounts: Boolean,
    var ivrEnabledForPrepaidAccounts: Boolean,
    var ivrEnabledForNormalAccounts: Boolean,
    var showEstimatedReadings: Boolean,
    var showEditedReadings: Boolean,
    var showEstimatedEditedReadingIndicator: Boolean,
    var rateSchedulesToExcludeEstimatedEditedReadings: String
) : Parcelable
