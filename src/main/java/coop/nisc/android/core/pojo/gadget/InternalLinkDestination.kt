/*
 * Maps the destination names an internal link carries to the activity route that opens each one
 * and to flags naming the data to load first. A name resolves through findDestinationByName, which
 * falls back to UNKNOWN_DESTINATION, and the chosen entry then supplies its route and flags.
 * Entries cross component boundaries as Parcelables: writeToParcel writes only the constant's
 * name, and the CREATOR reads it back with valueOf. The entry names are the strings the server
 * sends, so renaming an entry breaks links that use the old name. Several entries share the same
 * route and flags, so only the constant itself tells them apart.
 */
package coop.nisc.android.core.pojo.gadget

import android.app.Activity
import android.os.Parcel
import android.os.Parcelable
import coop.nisc.android.core.ui.activity.BillingAddressActivity
import coop.nisc.android.core.ui.activity.EnterMeterReadingActivity
import coop.nisc.android.core.ui.activity.GeneralInquiryActivity
import coop.nisc.android.core.ui.activity.HomeActivity
import coop.nisc.android.core.ui.activity.MakeAPaymentHomeActivity
import coop.nisc.android.core.ui.activity.ManageContactsActivity
import coop.nisc.android.core.ui.activity.MapLocationActivity
import coop.nisc.android.core.ui.activity.MyServicesWebViewActivity
import coop.nisc.android.core.ui.activity.PaperlessBillSettingsActivity
import coop.nisc.android.core.ui.activity.PayByCashActivity
import coop.nisc.android.core.ui.activity.SecuritySettingsActivity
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
import coop.nisc.android.core.ui.activity.SimpleWebViewActivity
import coop.nisc.android.core.ui.activity.TelecomUsageActivity
import coop.nisc.android.core.ui.activity.TrackIssueStatusActivity

/**
 * The screens an internal link (gadget, marketing banner, custom prompt) can open, by the names the
 * server sends. [route] lists the activities to start in order (the screens the drawer opens for the
 * same entry); the requires* flags name the data that BuildInternalLinkInfoRule loads to check the
 * member's eligibility (InternalLink.isUserInternalLinkEligible) and to fill the intent's extras.
 * Accounts are needed by every destination outside InternalLink's short list of those allowed when
 * all accounts are inactive with no balance.
 */
enum class InternalLinkDestination(
    val route: List<Class<out Activity>>,
    val requiresCoopSettings: Boolean = false,
    val requiresAccountsOrCustomers: Boolean = false,
    val requiresCoopContactUsOptions: Boolean = false,
    val requiresPaymentExtensions: Boolean = false,
    val requiresReadMeterSummaries: Boolean = false,
    val requiresAutoPaySettings: Boolean = false
) : Parcelable {
    // Settings
    CONTACT_METHODS(listOf(ManageContactsActivity::class.java), requiresCoopSettings = true),
    /**
     * This one-screen settings route is shared by several entries, so the route cannot identify
     * the destination; only the entry can.
     */
    MANAGE_NOTIFICATIONS(listOf(SettingsActivity::class.java), requiresCoopSettings = true),
    /**
     * Unlike the two entries above, this one loads accounts as well as the utility's settings.
     */
    ADDITIONAL_USERS(listOf(SettingsActivity::class.java), requiresCoopSettings = true, requiresAccountsOrCustomers = true),
    /**
     * A two-step route: SettingsActivity comes first and BillingAddressActivity last.
     */
    BILLING_ADDRESS(listOf(SettingsActivity::class.java, BillingAddressActivity::class.java), requiresCoopSettings = true, requiresAccountsOrCustomers = true),
    /**
     * Same route and flags as the entries around it, so it differs from them by name only.
     */
    METER_DESCRIPTIONS(listOf(SettingsActivity::class.java), requiresCoopSettings = true, requiresAccountsOrCustomers = true),
    REGISTERED_ACCOUNTS(listOf(SettingsActivity::class.java), requiresCoopSettings = true, requiresAccountsOrCustomers = true),
    STORED_PAYMENT_ACCOUNTS(listOf(SettingsActivity::class.java), requiresCoopSettings = true, requiresAccountsOrCustomers = true),
    /**
     * The second two-step route in the settings group: settings first, then the paperless billing
     * screen.
     */
    PAPERLESS_BILLING(listOf(SettingsActivity::class.java, PaperlessBillSettingsActivity::class.java), requiresCoopSettings = true, requiresAccountsOrCustomers = true),
    /**
     * Opens its own security screen directly instead of going through SettingsActivity.
     */
    SECURITY(listOf(SecuritySettingsActivity::class.java), requiresCoopSettings = true, requiresAccountsOrCustomers = true),

    // Usage; the energy insights (Bidgely) open from the usage screen
    BILL_ANALYSIS(listOf(SelectAccountForUsageActivity::class.java), requiresCoopSettings = true, requiresAccountsOrCustomers = true),
    /**
     * Every usage entry except TELECOM_USAGE shares the usage account picker and the same flags,
     * so they differ only by name.
     */
    BUILD_HOME_PROFILE(listOf(SelectAccountForUsageActivity::class.java), requiresCoopSettings = true, requiresAccountsOrCustomers = true),
    ENERGY_DETAIL(listOf(SelectAccountForUsageActivity::class.java), requiresCoopSettings = true, requiresAccountsOrCustomers = true),
    PROJECTED_BILL(listOf(SelectAccountForUsageActivity::class.java), requiresCoopSettings = true, requiresAccountsOrCustomers = true),
    SIMILAR_HOME_COMPARISON(listOf(SelectAccountForUsageActivity::class.java), requiresCoopSettings = true, requiresAccountsOrCustomers = true),
    TIPS_TO_SAVE_ENERGY(listOf(SelectAccountForUsageActivity::class.java), requiresCoopSettings = true, requiresAccountsOrCustomers = true),
    TOP_TIPS(listOf(SelectAccountForUsageActivity::class.java), requiresCoopSettings = true, requiresAccountsOrCustomers = true),
    /**
     * The plain usage view uses the same route as the insight entries above it.
     */
    UTILITY_USAGE(listOf(SelectAccountForUsageActivity::class.java), requiresCoopSettings = true, requiresAccountsOrCustomers = true),
    /**
     * Telecom usage has its own screen instead of the account picker.
     */
    TELECOM_USAGE(listOf(TelecomUsageActivity::class.java), requiresCoopSettings = true, requiresAccountsOrCustomers = true),

    // Contact us
    GENERAL_INQUIRY(listOf(GeneralInquiryActivity::class.java), requiresCoopContactUsOptions = true, requiresAccountsOrCustomers = true),
    /**
     * Contact-us entries load the utility's contact-us options instead of its settings, and they
     * load accounts too.
     */
    LOCATION(listOf(MapLocationActivity::class.java), requiresCoopContactUsOptions = true, requiresAccountsOrCustomers = true),
    TRACK_ISSUE_STATUS(listOf(TrackIssueStatusActivity::class.java), requiresCoopContactUsOptions = true, requiresAccountsOrCustomers = true),
    /**
     * Goes through an account picker, while the contact-us entries above open their screens
     * directly.
     */
    POWER_OUTAGE(listOf(SelectAccountForContactUsActivity::class.java), requiresCoopContactUsOptions = true, requiresAccountsOrCustomers = true),
    /**
     * Picks a service location, not an account, before reporting the problem.
     */
    COMMUNICATION_ISSUE(listOf(SelectServiceLocationForTroubleReportActivity::class.java), requiresCoopContactUsOptions = true, requiresAccountsOrCustomers = true),

    // Billing and payments
    MAKE_A_PAYMENT(listOf(MakeAPaymentHomeActivity::class.java), requiresAccountsOrCustomers = true),
    /**
     * Like MAKE_A_PAYMENT above, this loads accounts or customers only, not the utility's
     * settings.
     */
    PAY_PARTIAL_AMOUNT(listOf(SelectAccountForBillPayActivity::class.java), requiresAccountsOrCustomers = true),
    BILLING_HISTORY(listOf(SelectAccountForBillHistoryActivity::class.java), requiresCoopSettings = true, requiresAccountsOrCustomers = true),
    PAYMENT_HISTORY(listOf(SelectAccountForPaymentHistoryActivity::class.java), requiresCoopSettings = true, requiresAccountsOrCustomers = true),
    PREPAID_HISTORY(listOf(SelectAccountForPrepaidHistoryActivity::class.java), requiresCoopSettings = true, requiresAccountsOrCustomers = true),
    /**
     * The only entry that also loads auto-pay settings.
     */
    AUTO_PAY(listOf(SelectAccountForAutoPayActivity::class.java), requiresCoopSettings = true, requiresAccountsOrCustomers = true, requiresAutoPaySettings = true),
    ROUND_UP(listOf(SelectAccountForRoundUpActivity::class.java), requiresCoopSettings = true, requiresAccountsOrCustomers = true),
    /**
     * The only entry that also loads payment extensions.
     */
    PAYMENT_EXTENSIONS(listOf(SelectAccountForPaymentExtensionActivity::class.java), requiresCoopSettings = true, requiresAccountsOrCustomers = true, requiresPaymentExtensions = true),
    PAY_BY_CASH(listOf(PayByCashActivity::class.java), requiresCoopSettings = true, requiresAccountsOrCustomers = true),
    BUDGET_BILLING(listOf(SelectAccountForBudgetBillingActivity::class.java), requiresCoopSettings = true, requiresAccountsOrCustomers = true),
    /**
     * The only entry that also loads meter reading summaries.
     */
    ENTER_METER_READINGS(listOf(EnterMeterReadingActivity::class.java), requiresCoopSettings = true, requiresAccountsOrCustomers = true, requiresReadMeterSummaries = true),

    // Other
    MY_SERVICES(listOf(MyServicesWebViewActivity::class.java), requiresCoopSettings = true, requiresAccountsOrCustomers = true),
    DOCUMENTS(listOf(SelectDocumentTypeActivity::class.java), requiresCoopSettings = true, requiresAccountsOrCustomers = true),
    /**
     * No flags are set, so nothing is loaded before the web view opens.
     */
    PRIVACY_POLICY(listOf(SimpleWebViewActivity::class.java)),
    /**
     * Also loads nothing. The route is just the home screen.
     */
    HOME(listOf(HomeActivity::class.java)),
    // No route: InternalLink refuses it before looking one up
    UNKNOWN_DESTINATION(emptyList());

    /**
     * The parcel holds only a string and no file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * Only the constant's identity travels. Its route and flags come back from the enum itself
     * when the name is read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    /**
     * Holds the parcel creator and the name lookup. The lookup is case-sensitive, so "home"
     * resolves to UNKNOWN_DESTINATION while "HOME" gives HOME.
     */
    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is the name Android's Parcelable
         * machinery looks up.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<InternalLinkDestination> = object : Parcelable.Creator<InternalLinkDestination> {
            // Reads the name written by writeToParcel and finds the constant again. A null string
            // throws NullPointerException, and a name with no constant makes valueOf throw
            // IllegalArgumentException.
            override fun createFromParcel(parcel: Parcel): InternalLinkDestination = valueOf(parcel.readString()!!)

            // Returns an array of nulls of the requested size for the caller to fill.
            override fun newArray(size: Int): Array<InternalLinkDestination?> = arrayOfNulls(size)
        }

        /** The destination of that exact name, or UNKNOWN_DESTINATION. */
        fun findDestinationByName(name: String): InternalLinkDestination =
            entries.firstOrNull { it.name == name } ?: UNKNOWN_DESTINATION
    }
}
