package coop.nisc.android.core.pojo.utility

import android.os.Parcelable
import androidx.annotation.Keep
import coop.nisc.android.core.annotation.Mockable
import coop.nisc.android.core.pojo.account.AccountServiceLocationDropdownFormat
import coop.nisc.android.core.pojo.bill.RoundUpSettings
import kotlinx.parcelize.Parcelize
import java.math.BigDecimal
import java.util.HashMap

/**
 * Display flags and text settings for the app's screens, such as notifications,
 * payment extensions, documents, chat, and service location options.
 */
@Mockable
@Parcelize
@Keep
data class CoopSettings(
    var estimatedEditedReadingText: String,

    var showUpdatePrintedBills: Boolean = false,

    var showAddPhoneContact: Boolean = false,

    var showPlaceOnDoNotCallList: Boolean = false,

    var ivrEnabledForConsumers: Boolean = false,

    var smsEnabled: Boolean = false,

    var showNotifications: Boolean = false,

    var showSmarthubFeedsPage: Boolean = false,

    var showManageAccounts: Boolean = false,

    var showPaymentExtensions: Boolean = false,

    var paymentExtensionsTac: String,

    var paymentExtensionsFaqs: String,

    var allowPaymentExtensions: Boolean = false,

    var showRecurringPayments: Boolean = false,

    var showPrepaidAccounts: Boolean = false,

    var enableCondensedNotifications: Boolean = false,

    var forceCondensedNotifications: Boolean = false,

    var labelToDisplayForAdvancedMode: String,

    var advancedModeConfirmationText: String,

    var labelToDisplayForCondensedMode: String,

    var condensedModeConfirmationText: String,

    var minimumNotificationBalance: BigDecimal,

    var allowUpdatesToPrepaidNoticeBal: Boolean = false,

    var helpPhoneNumber: String,

    var helpEmail: String,

    var paymentReminderDefaultDays: Int = 0,

    var allowUnsubscribe: Boolean = false,

    var showAdditionalContactsOnFile: Boolean = false,

    var additionalContactsOnFileTitle: String,

    var verifiedContactsOnFileTitle: String,

    var additionalContactsOnFileUpdateMode: String,

    var formReceivedMessage: String,

    var showStoredPaymentAccountsScreen: Boolean = false,

    var storedPaymentAccountsScreenText: String,

    var chatType: String,

    var chatSiteId: String,

    var chatButtonText: String,

    var twoFactorEnabled: Boolean = false,

    var openMarketSMSReplyNumber: String,

    var serviceToIndustryMap: HashMap<String, String>,

    var mobileRoundupSettings: RoundUpSettings?,

    var showPayByCashScreen: Boolean = false,

    var payByCashScreenDescription: String,

    var payByCashIncommTermsAndConditions: String,

    var payByCashIncommConvenienceFeeDisclosure: String,

    var pdfBillDisabledForPrepaid: Boolean = false,

    var showDocumentVaultImagesScreen: Boolean = false,

    var documentVaultImagesScreenTitle: String,

    var documentVaultImagesScreenText: String,

    var showCustomerDocuments: Boolean = false,

    var customerDocumentsTitle: String,

    var showCompanyDocuments: Boolean = false,

    var companyDocumentsTitle: String,

    var showUpdateMeterDescription: Boolean = false,

    var tmsAvailable: Boolean = false,

    var voteNowButtonEnabled: Boolean = false,

    var voteNowIntegrationUrl: String,

    var showUpdateUserPass: Boolean = false,

    var usePhysicalTimeOfUse: Boolean = false,

    var showPaymentHistory: Boolean = false,

    var showBillingHistory: Boolean = false,

    var showUpdateHintQuestions: Boolean = false,

    var hintQuestionsToPrompt: Int = 0,

    var displayServiceLocationInfo: Boolean = false,

    var displayServiceLocationDescription: Boolean = false,

    var accountServiceLocationDropdownFormat: AccountServiceLocationDropdownFormat,
) : Parcelable
