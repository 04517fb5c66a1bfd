/*
 * Names the navigation drawer's groups and entries and builds the candidate lists for Bill & Pay
 * and Contact Us. Wherever NavigationLabelSettings or CoopSettings give a non-empty label, that
 * label replaces the constant. Contact Us always lists five entries in a fixed order: the outage
 * text (the utility's label or the app's string resource), communication issue and general inquiry
 * (label or constant), Track Issue Status and Locations. The track-issue intent puts the utility's
 * contact options under a fixed extra key, and TrackIssueStatusActivity has to read that same key.
 */
package coop.nisc.android.core.util

import android.content.Context
import android.content.Intent

import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.contactus.CoopContactUsOptions
import coop.nisc.android.core.pojo.settings.navigationlabels.NavigationLabelSettings
import coop.nisc.android.core.pojo.utility.CoopSettings
import coop.nisc.android.core.ui.activity.TrackIssueStatusActivity

/**
 * The navigation drawer's groups and entries. Each name is both the id of its group or entry and
 * the text shown when the utility sets no label of its own.
 */
object UtilNavigationDrawer {
    /**
     * Top-level groups of the drawer.
     */
    const val HOME = "Home"
    const val BILL_AND_PAY = "Bill & Pay"
    const val USAGE = "Usage"
    const val MY_SERVICES = "My Services"
    const val PROGRAMS = "Programs"
    const val DOCUMENTS = "Documents"
    const val SMARTHUB_WIFI = "Manage Wi-Fi"
    const val CONTACT_US = "Contact Us"
    const val SETTINGS = "Settings"

    /**
     * Entries under Bill & Pay.
     */
    const val MAKE_A_PAYMENT = "Make a Payment"
    const val PAY_PARTIAL = "Pay Partial Amount"
    const val AUTO_PAY = "Auto Pay"
    const val PAYMENT_EXTENSIONS = "Payment Extensions"
    const val ROUND_UP = "Round Up"
    const val PAY_BY_CASH = "Pay by Cash"
    const val BILL_HISTORY = "Billing History"
    const val PAYMENT_HISTORY = "Payment History"
    const val PREPAID_HISTORY = "Prepaid History"
    const val ENTER_METER_READINGS = "Enter Meter Readings"

    /**
     * Entries under Contact Us.
     */
    const val COMMUNICATION_ISSUE = "Report a Communication Issue"
    const val GENERAL_INQUIRY = "General Inquiry"
    const val TRACK_ISSUE_STATUS = "Track Issue Status"
    const val LOCATION = "Locations"
    const val LIVE_CHAT = "Live Chat"

    /**
     * Every entry of Bill & Pay the utility may offer, in the drawer's order; the drawer then drops
     * those the member cannot use. Budget billing appears under the utility's title for it, round
     * up under its program name, when the utility runs them and the member has an account.
     */
    fun getBillPayOptions(coopSettings: CoopSettings, accounts: List<Account>, labels: NavigationLabelSettings): List<String> {
        // An empty makeAPayment label falls back to the constant; these four entries always lead
        // the list.
        val options = mutableListOf(labels.makeAPayment.ifEmpty { MAKE_A_PAYMENT }, PAY_PARTIAL, AUTO_PAY, PAYMENT_EXTENSIONS)
        val roundUp = coopSettings.mobileRoundupSettings
        // Round up needs both its settings block and at least one account, so with no accounts it
        // is left out even when configured.
        if (roundUp != null && accounts.isNotEmpty()) {
            options.add(roundUp.programName.takeUnless { it.isNullOrEmpty() } ?: ROUND_UP)
        }
        val budgetBillingTitle = coopSettings.budgetBillingScreenTitle
        // The title is both the shown text and the entry's id, so a null or empty title drops the
        // entry rather than falling back to a constant.
        if (coopSettings.showBudgetBillingScreen && !budgetBillingTitle.isNullOrEmpty() && accounts.isNotEmpty()) {
            options.add(budgetBillingTitle)
        }
        // These are always appended last. Example: no round-up settings, budget billing shown
        // under "Budget Billing" and one account give ten entries, with Budget Billing fifth,
        // right after Payment Extensions.
        options.addAll(listOf(PAY_BY_CASH, BILL_HISTORY, PAYMENT_HISTORY, PREPAID_HISTORY, ENTER_METER_READINGS))
        return options
    }

    /** Every entry of Contact Us, in the drawer's order; the drawer drops those not offered. */
    fun getContactUsOptions(context: Context, labels: NavigationLabelSettings): List<String> = listOf(
        getReportOutageText(context, labels),
        labels.reportCommunicationIssue.ifEmpty { COMMUNICATION_ISSUE },
        labels.reportAnIssueSubmitInquiry.ifEmpty { GENERAL_INQUIRY },
        TRACK_ISSUE_STATUS,
        LOCATION,
    )

    /** The utility's label for reporting an outage, or the app's own. */
    fun getReportOutageText(context: Context, labels: NavigationLabelSettings): String =
        labels.reportPowerOutage.ifEmpty { context.getString(R.string.contact_title_report_outage) }

    /** Opens the status of the member's reports, with the kinds of report the utility tracks. */
    fun getIntentToLaunchForTrackIssue(options: CoopContactUsOptions?, context: Context): Intent =
        Intent(context, TrackIssueStatusActivity::class.java)
            .putExtra("coop.nisc.android.core.coopContactUsOptions", options)
}
