/*
 * Builds the Intent that opens an in-app link destination, with the data that destination's screen
 * needs stored as extras. getDestinationIntentBundle starts from an empty Intent with
 * FLAG_ACTIVITY_CLEAR_TOP set. A when over the destination then attaches the needed data under
 * fixed string keys: accounts, customers, round up settings, payment extensions, meter readings or
 * web view title and URI. Destinations that need no data get the bare flagged intent. Round up
 * returns null when its settings are missing.
 */
package coop.nisc.android.core.util.InternalLinking

import android.content.Context
import android.content.Intent

import androidx.core.os.bundleOf

import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.pojo.bill.ClassCode
import coop.nisc.android.core.pojo.gadget.InternalLinkDestination
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer
import coop.nisc.android.core.pojo.payment.PaymentExtension
import coop.nisc.android.core.pojo.reading.ConsumerReadMeterSummary
import coop.nisc.android.core.pojo.utility.CoopSettings
import coop.nisc.android.core.util.UtilAccount

object UtilInternalLink {

    /**
     * Only the argument the chosen destination uses is read; the others may be null. A null
     * accounts list becomes an AccountServiceMap of an empty list, except for prepaid history. The
     * returned intent sets no target component, only a flag and extras.
     */
    fun getDestinationIntentBundle(
        destination: InternalLinkDestination,
        accounts: List<Account?>?,
        customers: ArrayList<Customer?>?,
        coopSettings: CoopSettings?,
        paymentExtensions: List<PaymentExtension?>?,
        consumerReadMeterDataList: List<ConsumerReadMeterSummary?>?,
        context: Context
    ): Intent? {
        var intent: Intent? = Intent()
        // With CLEAR_TOP, an already running instance of the target activity is brought forward
        // and the activities above it are closed, instead of stacking a second copy.
        intent!!.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        when (destination) {
            // These destinations need no extras, so the intent carries only the flag.
            InternalLinkDestination.CONTACT_METHODS,
            InternalLinkDestination.MANAGE_NOTIFICATIONS,
            InternalLinkDestination.BUDGET_BILLING,
            InternalLinkDestination.GENERAL_INQUIRY,
            InternalLinkDestination.MY_SERVICES,
            InternalLinkDestination.DOCUMENTS,
            InternalLinkDestination.LOCATION,
            InternalLinkDestination.TRACK_ISSUE_STATUS,
            InternalLinkDestination.MAKE_A_PAYMENT,
            InternalLinkDestination.ADDITIONAL_USERS,
            InternalLinkDestination.BILLING_ADDRESS,
            InternalLinkDestination.METER_DESCRIPTIONS,
            InternalLinkDestination.REGISTERED_ACCOUNTS,
            InternalLinkDestination.SECURITY,
            InternalLinkDestination.STORED_PAYMENT_ACCOUNTS,
            InternalLinkDestination.BILL_ANALYSIS,
            InternalLinkDestination.BUILD_HOME_PROFILE,
            InternalLinkDestination.ENERGY_DETAIL,
            InternalLinkDestination.PROJECTED_BILL,
            InternalLinkDestination.SIMILAR_HOME_COMPARISON,
            InternalLinkDestination.TIPS_TO_SAVE_ENERGY,
            InternalLinkDestination.TOP_TIPS,
            InternalLinkDestination.UTILITY_USAGE,
            InternalLinkDestination.TELECOM_USAGE,
            InternalLinkDestination.POWER_OUTAGE,
            InternalLinkDestination.COMMUNICATION_ISSUE,
            InternalLinkDestination.HOME,
            InternalLinkDestination.UNKNOWN_DESTINATION -> {
            }

            // Intent.putExtras returns the same intent, so reassigning intent keeps the same
            // object with the bundle merged in.
            InternalLinkDestination.BILLING_HISTORY,
            InternalLinkDestination.PAY_PARTIAL_AMOUNT,
            InternalLinkDestination.PAYMENT_HISTORY,
            InternalLinkDestination.PAPERLESS_BILLING -> intent = intent.putExtras(
                bundleOf("coop.nisc.android.core.AccountServiceMap" to AccountServiceMap(accounts ?: emptyList()))
            )

            // customers is stored as given, so a null list is stored as a null extra.
            InternalLinkDestination.AUTO_PAY -> intent = intent.putExtras(
                bundleOf(
                    "coop.nisc.android.core.AccountServiceMap" to AccountServiceMap(accounts ?: emptyList()),
                    "coop.nisc.android.core.miscellaneousReceivableCustomerList" to customers
                )
            )

            InternalLinkDestination.ROUND_UP -> {
                // If coopSettings or its mobileRoundupSettings is null, the run block yields null
                // and the elvis return ends the method with null. No flagged intent comes back for
                // round up.
                val roundUpSettings = coopSettings?.mobileRoundupSettings ?: run {
                    // No intent is returned when round up settings are missing
                    intent = null
                    return@run null
                } ?: return null

                // The result is not reassigned because putExtras changes the intent itself. Each
                // allowed enrollment type string goes through ClassCode.valueOf into an ArrayList,
                // so two allowed types give a two-element list.
                intent?.putExtras(
                    bundleOf(
                        "coop.nisc.android.core.AccountServiceMap" to AccountServiceMap(accounts ?: emptyList()),
                        "roundUpSettings" to roundUpSettings,
                        "roundUpEligibleClassCodes" to roundUpSettings.allowedEnrollmentAccountTypes.map { ClassCode.valueOf(it) }.toCollection(ArrayList())
                    )
                )
            }

            // The list is copied into an ArrayList for the bundle, with null elements kept: three
            // extensions, one of them null, stay three entries. A null list becomes an empty
            // ArrayList.
            InternalLinkDestination.PAYMENT_EXTENSIONS -> intent = intent.putExtras(
                bundleOf(
                    "coop.nisc.android.core.AccountServiceMap" to AccountServiceMap(accounts ?: emptyList()),
                    "coop.nisc.android.core.paymentExtensions" to (paymentExtensions ?: emptyList()).toCollection(ArrayList())
                )
            )

            // Meter summaries use the same copy rule as payment extensions. Their key has no
            // package prefix, so the receiving screen must read exactly ConsumerReadMeterData.
            InternalLinkDestination.ENTER_METER_READINGS -> intent = intent.putExtras(
                bundleOf(
                    "coop.nisc.android.core.AccountServiceMap" to AccountServiceMap(accounts ?: emptyList()),
                    "ConsumerReadMeterData" to (consumerReadMeterDataList ?: emptyList()).toCollection(ArrayList())
                )
            )

            InternalLinkDestination.PAY_BY_CASH -> intent = intent.putExtras(
                bundleOf(
                    "coop.nisc.android.core.AccountServiceMap" to AccountServiceMap(accounts ?: emptyList())
                )
            )

            // Only the accounts that UtilAccount.getPrepaidAccounts selects go into the map. The
            // !! makes a null result from that call throw instead of producing an empty map.
            InternalLinkDestination.PREPAID_HISTORY -> intent = intent.putExtras(
                bundleOf(
                    "coop.nisc.android.core.AccountServiceMap" to AccountServiceMap(UtilAccount.getPrepaidAccounts(accounts)!!)
                )
            )

            // The title comes from string resources and follows the device language. The URI is a
            // fixed string.
            InternalLinkDestination.PRIVACY_POLICY -> intent = intent.putExtras(
                bundleOf(
                    "coop.nisc.android.core.SimpleWebViewTitle" to context.getString(R.string.settings_label_privacy_policy),
                    "coop.nisc.android.core.SimpleWebViewUri" to "http://www.utility.example/privacy-policy.htm"
                )
            )
        }

        return intent
    }
}
