/*
 * Builds navigation intents for in-app links and decides whether the current user may follow a
 * named link. Each InternalLink wraps one InternalLinkDestination, whose route is a list of
 * Activity classes walked one step per getNextDestination call. The step position,
 * destinationIndex, lives in the companion object, so every instance shares it; create resets it
 * to 0, and getDestinationIntent advances it before adding destination-specific extras. The intent
 * carries the link itself under "internalLink", so each opened activity can ask the same link for
 * the next route step. isUserInternalLinkEligible checks a destination name against coop settings,
 * contact-us options, permissions and account state.
 */
package coop.nisc.android.core.util.InternalLinking

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import coop.nisc.android.core.R
import coop.nisc.android.core.extensions.preferences.currentUserIsSecondary
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.pojo.bill.ClassCode
import coop.nisc.android.core.pojo.contactus.CoopContactUsOptions
import coop.nisc.android.core.pojo.gadget.InternalLinkDestination
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer
import coop.nisc.android.core.pojo.payment.PaymentExtension
import coop.nisc.android.core.pojo.reading.ConsumerReadMeterSummary
import coop.nisc.android.core.pojo.settings.PaymentExtensionSettings
import coop.nisc.android.core.pojo.settings.autopay.AutoPaySettings
import coop.nisc.android.core.pojo.utility.ConfigurationManager
import coop.nisc.android.core.pojo.utility.CoopSettings
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.util.UtilAccount
import coop.nisc.android.core.util.UtilAuth
import coop.nisc.android.core.util.UtilBidgely
import coop.nisc.android.core.util.UtilCollection
import java.math.BigDecimal

/**
 * Parcelable so it can travel inside an Intent extra; only the destination is written to the
 * parcel, while the route position stays in the shared companion field.
 */
class InternalLink(val destination: InternalLinkDestination)  : Parcelable {

    /**
     * Retrieves the next destination in the built route. The route index advances until it
     * reaches the last destination, which is then returned on every further call.
     *
     * @return Class reference, must be an Activity subtype.
     */
    fun getNextDestination(): Class<out Activity> {
        // An empty route makes this index lookup throw, because there is no element 0.
        val nextDestination: Class<out Activity> = destination.route[destinationIndex]

        // The index stops at the last slot; for a route of size 3 successive calls return
        // route[0], route[1], route[2], route[2], and so on.
        if (destinationIndex < destination.route.size - 1) {
            destinationIndex++
        }

        return nextDestination
    }

    /**
     * Returns intent to open specified destination and advances the route index.
     *
     * @param context Context for creating the intent.
     * @return Intent for starting destination activity, or null if round up settings are missing.
     * @throws IllegalArgumentException if provided destination is unknown or not supported.
     */
    @Throws(IllegalArgumentException::class)
    fun getDestinationIntent(
        context: Context,
        accounts: List<Account>,
        customers: ArrayList<Customer>?,
        coopSettings: CoopSettings?,
        paymentExtensions: List<PaymentExtension>?,
        summaries: List<ConsumerReadMeterSummary>?,
    ): Intent? {
        // Checked before getNextDestination, so a rejected link leaves the shared route index
        // unchanged.
        if (destination == InternalLinkDestination.UNKNOWN_DESTINATION) {
            throw IllegalArgumentException("Provided internal link was misconfigured or is not supported")
        }

        // Advances the shared route index as a side effect, even for the ROUND_UP case that later
        // returns null.
        val intent = Intent(context, getNextDestination())
        // The receiving activity reads this extra back to continue along the same route.
        intent.putExtra("internalLink", this)

        // need to add some info to the intent
        when (destination) {
            // These destinations only need CLEAR_TOP; any existing instance of the target activity
            // is reused and the activities above it are closed.
            InternalLinkDestination.BILL_ANALYSIS,
            InternalLinkDestination.BUILD_HOME_PROFILE,
            InternalLinkDestination.ENERGY_DETAIL,
            InternalLinkDestination.PROJECTED_BILL,
            InternalLinkDestination.SIMILAR_HOME_COMPARISON,
            InternalLinkDestination.TIPS_TO_SAVE_ENERGY,
            InternalLinkDestination.TOP_TIPS -> {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            // AUTO_PAY also gets the miscellaneous receivable customers, which may be null and are
            // then stored as a null extra.
            InternalLinkDestination.AUTO_PAY -> {
                intent.putExtra(
                    "coop.nisc.android.core.AccountServiceMap",
                    AccountServiceMap(accounts)
                )

                intent.putExtra(
                    "coop.nisc.android.core.miscellaneousReceivableCustomerList",
                    customers
                )
            }
            // Same account map as the other payment screens, plus CLEAR_TOP so repeated links do
            // not stack copies.
            InternalLinkDestination.PAY_BY_CASH -> {
                intent.putExtra(
                    "coop.nisc.android.core.AccountServiceMap",
                    AccountServiceMap(accounts)
                )
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            InternalLinkDestination.PAYMENT_HISTORY -> {
                intent.putExtra(
                    "coop.nisc.android.core.AccountServiceMap",
                    AccountServiceMap(accounts)
                )
            }
            InternalLinkDestination.PAY_PARTIAL_AMOUNT -> {
                intent.putExtra(
                    "coop.nisc.android.core.AccountServiceMap",
                    AccountServiceMap(accounts)
                )
            }
            InternalLinkDestination.BILLING_HISTORY -> {
                intent.putExtra(
                    "coop.nisc.android.core.AccountServiceMap",
                    AccountServiceMap(accounts)
                )
            }
            // Only prepaid accounts go into the map, so the history screen never sees non-prepaid
            // accounts.
            InternalLinkDestination.PREPAID_HISTORY -> {
                intent.putExtra(
                    "coop.nisc.android.core.AccountServiceMap",
                    AccountServiceMap(UtilAccount.getPrepaidAccounts(accounts))
                )
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            // Paperless billing is limited to active accounts, filtered by
            // UtilAccount.getActiveAccounts.
            InternalLinkDestination.PAPERLESS_BILLING -> {
                intent.putExtra(
                    "coop.nisc.android.core.AccountServiceMap",
                    AccountServiceMap(UtilAccount.getActiveAccounts(accounts))
                )
            }
            InternalLinkDestination.PAYMENT_EXTENSIONS -> {
                intent.putExtra(
                    "coop.nisc.android.core.AccountServiceMap",
                    AccountServiceMap(accounts)
                )

                // A null extension list becomes an empty ArrayList, so the receiver always gets a
                // list; a non-null list is copied into a new ArrayList.
                intent.putExtra(
                    "coop.nisc.android.core.paymentExtensions",
                    paymentExtensions?.let { ArrayList<PaymentExtension>(it) }
                        ?: ArrayList<PaymentExtension>()
                )
            }
            // The privacy policy opens in a simple web view that takes its title and address from
            // these two extras.
            InternalLinkDestination.PRIVACY_POLICY -> {
                intent.putExtra(
                    "coop.nisc.android.core.SimpleWebViewTitle",
                    context.getString(R.string.settings_label_privacy_policy)
                )

                intent.putExtra(
                    "coop.nisc.android.core.SimpleWebViewUri",
                    "http://www.member-portal.example/privacy.htm"
                )
            }
            // Round up is the only destination that can yield null, when the coop has no mobile
            // round-up settings.
            InternalLinkDestination.ROUND_UP -> {
                if (coopSettings?.mobileRoundupSettings != null) {
                    intent.putExtra(
                        "coop.nisc.android.core.AccountServiceMap",
                        AccountServiceMap(accounts)
                    )
                    intent.putExtra("roundUpSettings", coopSettings.mobileRoundupSettings)
                    // Each allowed enrollment account type string is converted with
                    // ClassCode.valueOf, which throws IllegalArgumentException for a string that
                    // names no ClassCode constant.
                    intent.putExtra("roundUpEligibleClassCodes",
                        ArrayList(coopSettings.mobileRoundupSettings!!.allowedEnrollmentAccountTypes.map {
                            ClassCode.valueOf(it)
                        })
                    )
                } else {
                    // Callers must handle null here; the route index has already moved one step.
                    return null
                }
            }
            InternalLinkDestination.ENTER_METER_READINGS -> {
                intent.putExtra(
                    "coop.nisc.android.core.AccountServiceMap",
                    AccountServiceMap(accounts)
                )

                // Null meter summaries are replaced with an empty list, matching the
                // payment-extension handling above.
                intent.putExtra(
                    "ConsumerReadMeterData",
                    summaries?.let { ArrayList<ConsumerReadMeterSummary>(it) }
                        ?: ArrayList<ConsumerReadMeterSummary>()
                )
            }
            // These destinations need no extras or flags beyond the link itself.
            InternalLinkDestination.METER_DESCRIPTIONS,
            InternalLinkDestination.BILLING_ADDRESS,
            InternalLinkDestination.ADDITIONAL_USERS,
            InternalLinkDestination.STORED_PAYMENT_ACCOUNTS,
            InternalLinkDestination.REGISTERED_ACCOUNTS,
            InternalLinkDestination.BUDGET_BILLING,
            InternalLinkDestination.LOCATION,
            InternalLinkDestination.GENERAL_INQUIRY,
            InternalLinkDestination.TRACK_ISSUE_STATUS,
            InternalLinkDestination.DOCUMENTS,
            InternalLinkDestination.CONTACT_METHODS,
            InternalLinkDestination.SECURITY,
            InternalLinkDestination.MY_SERVICES,
            InternalLinkDestination.MANAGE_NOTIFICATIONS,
            InternalLinkDestination.POWER_OUTAGE,
            InternalLinkDestination.COMMUNICATION_ISSUE,
            InternalLinkDestination.MAKE_A_PAYMENT,
            InternalLinkDestination.HOME -> {}
            // Both usage screens reuse an existing instance through CLEAR_TOP.
            InternalLinkDestination.UTILITY_USAGE,
            InternalLinkDestination.TELECOM_USAGE -> {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            // Unreachable in practice because UNKNOWN_DESTINATION is rejected at the top of the
            // method.
            InternalLinkDestination.UNKNOWN_DESTINATION -> {}
        }

        return intent
    }

    // PARCELABLE
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Delegates entirely to the destination's own parceling; the Creator below must read it
        // back with InternalLinkDestination.CREATOR in the same format.
        destination.writeToParcel(dest, flags)
    }

    override fun describeContents(): Int {
        // No file descriptors are written, so no content flags are reported.
        return 0
    }

    /**
     * Rebuilds an InternalLink from the parceled destination; the route index is not restored
     * because it is never written.
     */
    class Creator : Parcelable.Creator<InternalLink> {
        override fun createFromParcel(parcel: Parcel): InternalLink {
            return InternalLink(InternalLinkDestination.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<InternalLink?> {
            // Required by Parcelable.Creator for typed array allocation; slots start null.
            return arrayOfNulls(size)
        }
    }

    /**
     * destinationIndex is shared by every InternalLink, so two links in progress at once would
     * move the same position.
     */
    companion object {
        // reference for tracking position in the route for building the correct activity intents
        var destinationIndex: Int = 0

        /**
         * JvmField exposes CREATOR as a static field, which the Android Parcelable mechanism looks
         * up by that name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<InternalLink> =
            Creator()

        /**
         * Creates a new InternalLink object from provided destination string and returns it.
         * Resets index of destination.
         *
         * @param destinationStr,
         * @return InternalLink object with specified destination or UNKNOWN_DESTINATION if invalid
         * string was provided.
         * @see InternalLinkDestination
         */
        fun create(destinationStr: String): InternalLink {
            // Resetting here means every newly created link starts its route from the first
            // activity.
            destinationIndex = 0

            try {
                // valueOf matches the exact, case-sensitive constant name; any other string throws
                // IllegalArgumentException.
                return InternalLink(InternalLinkDestination.valueOf(destinationStr))
            } catch (e: IllegalArgumentException) {
                Logger.e(
                    InternalLink::class.java,
                    "Unknown internal link destination string provided"
                )
                // Unknown strings still yield a link, but getDestinationIntent will throw for it.
                return InternalLink(InternalLinkDestination.UNKNOWN_DESTINATION)
            }
        }

        private fun getDestinationsToAllowWhenAllAccountsInactiveWithNoBalance(): Set<String> {
            // These names are checked against the raw destination string; they stay reachable when
            // every account is inactive with nothing owed, though each still passes its own check
            // below.
            return setOf(
                "MANAGE_NOTIFICATIONS",
                "CONTACT_METHODS",
                "GENERAL_INQUIRY",
                "PRIVACY_POLICY",
                "BILLING_HISTORY",
                "PAYMENT_HISTORY",
                "PREPAID_HISTORY",
            )
        }

        /**
         * Determines whether user is able to navigate to the specified internal link destination.
         *
         * @param destinationName Name of InternalLinkDestination
         * @return True if user can navigate to destination.
         */
        fun isUserInternalLinkEligible(
            destinationName: String,
            coopSettings: CoopSettings?,
            coopContactUsOptions: CoopContactUsOptions?,
            configurationManager: ConfigurationManager,
            accounts: ArrayList<Account>,
            customers: ArrayList<Customer>,
            paymentExtensions: List<PaymentExtension>,
            summaries: List<ConsumerReadMeterSummary>?,
            autoPaySettings: AutoPaySettings,
            paymentExtensionSettings: PaymentExtensionSettings,
            preferenceManager: PreferenceManager,
            context: Context?
        ): Boolean {
            // Despite its name, this already covers inactive accounts with no balance; invoice
            // totals are added on the next line.
            val allInactive = UtilAccount.allAccountsAreInactiveWithNoBalance(accounts)
            // Kotlin == calls BigDecimal.equals, so the invoice total must match ZERO in both
            // value and scale to count as no balance.
            val allInactiveNoBalance =
                allInactive && UtilAccount.getTotalDueForInvoices(customers) == BigDecimal.ZERO
            val settings = coopSettings?.mobileBidgelySettings
            // Lazy so Bidgely info is read from preferences only for destinations that actually
            // ask for it.
            val bidgelyEligibleAccount: Lazy<Boolean> = lazy {
                val info = UtilBidgely.retrieveBidgelyInfo(preferenceManager)
                UtilBidgely.findFirstBidgelyEligibleAccount(info) != null
            }
            val bidgelyIntegrationEnabled = lazy { settings?.bidgelyIntegrationEnabled ?: false }
            // Evaluates the eligible-account lookup first and checks the integration flag only if
            // an account was found.
            val bidgelyAvailable = lazy { bidgelyEligibleAccount.value && bidgelyIntegrationEnabled.value }

            // For example, "AUTO_PAY" is not in the allow set, so with all accounts inactive and
            // zero owed it returns false here without reaching the when.
            if (!getDestinationsToAllowWhenAllAccountsInactiveWithNoBalance().contains(
                    destinationName
                )
                && allInactiveNoBalance
            ) {
                return false
            }

            when (destinationName) {
                "BILL_ANALYSIS" -> { // Bidgely
                    // Every Bidgely destination follows this pattern: an eligible account,
                    // integration enabled, and its own show flag, with missing settings counting
                    // as false.
                    return (bidgelyAvailable.value && (settings?.showBillAnalysis ?: false))
                }
                "AUTO_PAY" -> {
                    // With null settings this returns false; otherwise && binds tighter than ||,
                    // so it is false when neither cards nor checks are accepted, when recurring
                    // payments are hidden, or when every account is prepaid.
                    return if (coopSettings == null) {
                        false
                    } else if (!autoPaySettings.cardsAccepted && !autoPaySettings.checksAccepted || !coopSettings.showRecurringPayments
                        || UtilAccount.getPrepaidAccounts(accounts).size == accounts.size) {
                        false
                    } else {
                        true
                    }
                }
                "BILLING_HISTORY" -> return coopSettings != null && coopSettings!!.showBillingHistory
                "LOCATION" -> return coopContactUsOptions != null
                        && coopContactUsOptions!!.showLocations
                "MAKE_A_PAYMENT" -> return true
                "SIMILAR_HOME_COMPARISON" -> { // Bidgely
                    return (bidgelyAvailable.value && (settings?.showSimilarHomeComparison ?: false))
                }
                "STORED_PAYMENT_ACCOUNTS" -> return (coopSettings != null
                        && coopSettings!!.showStoredPaymentAccountsScreen)
                "METER_DESCRIPTIONS" -> return (coopSettings != null
                        && coopSettings!!.showUpdateMeterDescription
                        && !UtilAccount.allAccountsAreInactive(accounts)
                        && configurationManager.coopConfiguration.availableSystems.contains(
                    "CIS"
                ))
                "CONTACT_METHODS" -> return coopSettings?.showNotifications ?: false
                "POWER_OUTAGE" -> return (coopContactUsOptions != null
                        && coopContactUsOptions!!.showReportOutage
                        && !UtilAccount.allAccountsAreInactive(accounts))
                "COMMUNICATION_ISSUE" -> return (coopContactUsOptions != null
                        && coopContactUsOptions!!.showReportCommunicationsIssue
                        && !UtilAccount.allAccountsAreInactive(accounts))
                "BUILD_HOME_PROFILE" -> { // Bidgely
                    return (bidgelyAvailable.value && (settings?.showBuildHomeProfile ?: false))
                }
                "PAYMENT_HISTORY" -> return coopSettings != null && coopSettings!!.showPaymentHistory
                "PROJECTED_BILL" -> { // Bidgely
                    return (bidgelyAvailable.value && (settings?.showProjectedBill ?: false))
                }
                "DOCUMENTS" -> return coopSettings != null && coopSettings.showDocumentVaultImagesScreen && (coopSettings.showCompanyDocuments || coopSettings.showCustomerDocuments)
                "MANAGE_NOTIFICATIONS" -> return (coopSettings?.showNotifications ?: false)
                "PREPAID_HISTORY" -> {
                    val hasNoPrepaidHistory: Boolean =
                        UtilAccount.getPrepaidAccounts(accounts).isEmpty()
                    // True only when prepaid accounts are shown and at least one prepaid account
                    // exists; null settings give false.
                    if (coopSettings != null && coopSettings.showPrepaidAccounts && !hasNoPrepaidHistory) {
                        return true
                    }
                    return false
                }
                "PAY_BY_CASH" -> return coopSettings != null && coopSettings.showPayByCashScreen
                "TOP_TIPS" -> { // Bidgely
                    return (bidgelyAvailable.value && (settings?.showTopTips ?: false))
                }
                "BUDGET_BILLING" -> return coopSettings?.showBudgetBillingScreen ?: false
                "TIPS_TO_SAVE_ENERGY" -> { // Bidgely
                    return (bidgelyAvailable.value && (settings?.showTipsToSaveEnergy ?: false))
                }
                "ROUND_UP" -> if (coopSettings?.mobileRoundupSettings != null) return (UtilAccount.getActiveAccountsWithoutBalanceCheck(
                    accounts
                ).isNotEmpty())
                "UTILITY_USAGE" -> {
                    // Missing settings count as the usage explorer being hidden.
                    val showUsageExplorer = coopSettings != null && coopSettings.showUsageExplorer
                    val cis =
                        configurationManager.coopConfiguration.availableSystems.contains(
                            "CIS"
                        )
                    val broadbandOnly = UtilAccount.broadbandOnly(
                        accounts,
                        configurationManager.coopConfiguration.settings.serviceToIndustryMap
                    )
                    // Looked up directly rather than through the lazy values, so this case ignores
                    // the Bidgely integration flag.
                    val hasBidgelyEligibleAccounts =
                        (UtilBidgely.findFirstBidgelyEligibleAccount(
                            UtilBidgely.retrieveBidgelyInfo(preferenceManager)
                        ) != null)
                    // Requires the CIS system and at least one non-broadband service, then either
                    // the usage explorer or a Bidgely-eligible account.
                    return cis && !broadbandOnly && (showUsageExplorer || hasBidgelyEligibleAccounts)
                }
                "TELECOM_USAGE" -> {
                    val showUsageExplorer = coopSettings != null && coopSettings.showUsageExplorer
                    val sis =
                        configurationManager.coopConfiguration.availableSystems.contains(
                            "SIS"
                        )
                    // Telecom usage needs the SIS system and the usage explorer; Bidgely plays no
                    // part.
                    return sis && showUsageExplorer
                }
                "MY_SERVICES" -> return (coopSettings?.enableMyServicesMobile == true
                        && !UtilAuth.isAdminMode(preferenceManager.providerPreferences))
                "ENERGY_DETAIL" -> { // Bidgely
                    // Same Bidgely rule as the other energy screens, using the energy detail flag.
                    return (bidgelyAvailable.value && (settings?.showEnergyDetail ?: false))
                }
                "SECURITY" -> return (UtilAuth.canUseFingerprintAuth(
                    context
                )
                        || (coopSettings != null && (coopSettings.twoFactorEnabled
                        || coopSettings.showUpdateHintQuestions
                        || coopSettings.showUpdateUserPass)))
                "PAYMENT_EXTENSIONS" -> return coopSettings?.let {
                    (configurationManager.hasPermission("paymentExtensionsAccess")
                            && it.showPaymentExtensions
                            && (paymentExtensions.size > 0 || paymentExtensionSettings.allowPaymentExtensions))
                } ?: false
                "ENTER_METER_READINGS" -> {
                    // Null or empty meter summaries block the screen even when the setting and
                    // permission are both present.
                    return !UtilCollection.isNullOrEmpty(summaries) &&
                            (coopSettings?.enterMeterReadingsEnabled == true) &&
                            (configurationManager.hasPermission("consumerReadMeterAccess"))
                }
                "BILLING_ADDRESS" -> return coopSettings != null && coopSettings.showUpdateContactInfo
                "ADDITIONAL_USERS" -> return (coopSettings != null
                        && coopSettings.showManageAdditionalUsers && !preferenceManager.providerPreferences
                    .currentUserIsSecondary())
                "REGISTERED_ACCOUNTS" -> return (coopSettings != null && coopSettings.showManageAccounts
                        && !preferenceManager.providerPreferences.currentUserIsSecondary())
                "PAY_PARTIAL_AMOUNT" -> {
                    // True when at least one account is not prepaid; with two accounts of which
                    // one is prepaid, 1 != 2 gives true.
                    val activeNotPrepaid =
                        UtilAccount.getPrepaidAccounts(accounts).size != accounts.size
                    // True only when there is exactly one account and getInvoices(customers, true)
                    // returns no invoices.
                    val onlyOneOpenInvoice =
                        accounts.size == 1 && UtilAccount.getInvoices(customers, true).size < 1
                    // True when no account is active and the invoice total equals ZERO, with the
                    // same scale-sensitive comparison as above.
                    val activeAndZeroBalance =
                        UtilAccount.getActiveAccounts(accounts).isEmpty() && UtilAccount.getTotalDueForInvoices(
                            customers
                        ) == BigDecimal.ZERO
                    // For example, one non-prepaid active account with two invoices gives true,
                    // false and false, so the screen is allowed.
                    return activeNotPrepaid && !onlyOneOpenInvoice && !activeAndZeroBalance
                }
                "PAPERLESS_BILLING" -> return coopSettings != null && coopSettings.showUpdatePrintedBills
                "TRACK_ISSUE_STATUS" -> return coopContactUsOptions != null
                        && (coopContactUsOptions.showTrackOutage
                        || coopContactUsOptions.showTrackCommunicationsIssue
                        || coopContactUsOptions.showServiceRequests)
                "GENERAL_INQUIRY" -> return coopContactUsOptions != null && coopContactUsOptions.showGeneralInquiry
                "PRIVACY_POLICY" -> return true
                else -> Logger.e(
                    InternalLink::class.java,
                    "isAccountInternalLinkEligible(): Unsupported destination string provided"
                )
            }

            // Reached for unsupported names after the log call and for ROUND_UP when round-up
            // settings are missing.
            return false
        }
    }

    /**
     * Used to indicate a given Activity can perform internal link navigation.
     *
     */
    interface InternalLinkInterface {
        /**
         * Performs internal link navigation.
         *
         * @param internalLink
         */
        fun navigateTo(internalLink: InternalLink)
    }
}
