/*
 * Holds the coop-wide feature flags, messages and usage-graph configuration as one parcelable
 * value. The nullable constructor parameters ending in "Setting", plus the nested usage explorer
 * settings, feed transient body properties that resolve each value once at construction. Each one
 * checks the direct setting first, then the usage explorer value, then a hard-coded default. Only
 * primary-constructor properties take part in equals, hashCode, copy and parcelization. So copy()
 * recomputes the derived properties from constructor values and discards any later changes to
 * them.
 */
package coop.nisc.android.core.pojo.utility

import android.os.Parcelable
import androidx.annotation.Keep
import coop.nisc.android.core.annotation.Mockable
import coop.nisc.android.core.pojo.analytics.MobileAnalyticsSettings
import coop.nisc.android.core.pojo.bill.BudgetProgram
import coop.nisc.android.core.pojo.bill.CatchupMonth
import coop.nisc.android.core.pojo.bill.RecalculateMonth
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.reading.UnitsOfMeasure
import coop.nisc.android.core.pojo.usage.BidgelySettings
import java.util.HashMap
import java.util.HashSet
import kotlinx.parcelize.Parcelize

/**
 * Coop-wide settings: trending, budget billing, outage, contact-change, user-management and
 * credit card settings, together with the usage and graph configuration.
 */
@Keep
@Mockable
@Parcelize
data class CoopSettings(
    val usageExplorerSettings: UsageExplorerSettings? = null,
    var displayTrendingComparison: Boolean = false,
    var costDisclaimer: String = "",
    var costIntervalDisclaimer: String = "",
    var twilioSmsEnabled: Boolean = false,
    var tollFreeNumber: String = "",
    var usageFetchLocationThreshold: Int = 0,
    var mobileBidgelySettings: BidgelySettings? = null,
    var mobileAnalyticsSettings: MobileAnalyticsSettings = MobileAnalyticsSettings(),
    var enableMyServicesMobile: Boolean = false,
    var showUsageExplorer: Boolean = false,
    var showBudgetBillingScreen: Boolean = false,
    var budgetBillingScreenTitle: String = "",
    var budgetBillingScreenDescription: String = "",
    var allowBudgetBillingEnrollment: Boolean = false,
    var allowBudgetBillingUnenrollment: Boolean = false,
    var defaultBudgetProgram: BudgetProgram? = null,
    var enableFixedBudgetBillingProgram: Boolean = false,
    var fixedBudgetBillingProgramName: String = "",
    var fixedBudgetBillingCatchupMonth: CatchupMonth? = null,
    var fixedBudgetBillingProgramDescription: String = "",
    var enableVariableBudgetBillingProgram: Boolean = false,
    var variableBudgetBillingProgramName: String = "",
    var variableBudgetBillingCatchupMonth: CatchupMonth? = null,
    var variableBudgetBillingProgramDescription: String = "",
    var enableMixedBudgetBillingProgram: Boolean = false,
    var mixedBudgetBillingProgramName: String = "",
    var mixedBudgetBillingRecalculateMonth: RecalculateMonth? = null,
    var mixedBudgetBillingProgramDescription: String = "",
    var largeOutageEvent: Boolean = false,
    var outageAlertMessage: String = "",
    var outageHistoryUnavailableMessage: String = "",
    var outageLimitedHistoryMessage: String = "",
    var showUpdateContactInfo: Boolean = false,
    var allowSeasonalAddressChange: Boolean = false,
    var allowHomePhoneChange: Boolean = false,
    var allowMobilePhoneChange: Boolean = false,
    var allowBusinessPhoneChange: Boolean = false,
    var allowEmployerNameChange: Boolean = false,
    var allowMaritalStatusChange: Boolean = false,
    var allowAdditionalNameChange: Boolean = false,
    var showManageAdditionalUsers: Boolean = false,
    var manageAdditionalUsersFrequentlyAskedQuestions: String = "",
    var programManagementScreenEnabled: Boolean = false,
    var programManagementScreenTitle: String = "",
    val acceptVisaCreditCardSetting: Boolean? = null,
    val acceptMasterCardCreditCardSetting: Boolean? = null,
    val acceptDiscoverCreditCardSetting: Boolean? = null,
    val acceptAmexCreditCardSetting: Boolean? = null,
    val servicesToDisplayForUsageSetting: List<String>? = null,
    val rateSchedulesThatMayViewDemandUsageListSetting: List<String>? = null,
    val outageDescriptionsSetting: List<String>? = null,
) : Parcelable {

    companion object {
        /**
         * A single instance built entirely from defaults; because most properties are var, a
         * change made through it is seen by every caller sharing it.
         */
        val TEST_COOP_SETTINGS = CoopSettings()
    }

    // A missing setting means the card is accepted: null gives true, while an explicit false stays
    // false.
    @Transient
    var acceptVisaCreditCard: Boolean = acceptVisaCreditCardSetting ?: true

    // Same null-means-accepted rule as the Visa flag.
    @Transient
    var acceptMasterCardCreditCard: Boolean = acceptMasterCardCreditCardSetting ?: true

    // Same null-means-accepted rule as the Visa flag.
    @Transient
    var acceptDiscoverCreditCard: Boolean = acceptDiscoverCreditCardSetting ?: true

    // Same null-means-accepted rule as the Visa flag.
    @Transient
    var acceptAmexCreditCard: Boolean = acceptAmexCreditCardSetting ?: true

    // The direct setting wins, even when it is an empty list. Otherwise the usage explorer list is
    // used, and only if both are null does it default to ELECTRIC and WATER.
    @Transient
    var servicesToDisplayForUsage: List<String> = servicesToDisplayForUsageSetting ?: usageExplorerSettings?.servicesToDisplayForUsage ?: listOf("ELECTRIC", "WATER")

    // Resolved in the same precedence as the usage services, ending at a single default schedule
    // "A" when neither source is present.
    @Transient
    var rateSchedulesThatMayViewDemandUsageList: List<String> = rateSchedulesThatMayViewDemandUsageListSetting ?: usageExplorerSettings?.rateScheduleThatMayViewDemandUsageList ?: listOf("A")

    // Has no top-level setting, so only the usage explorer value or the ELECTRIC/WATER default can
    // supply it.
    @Transient
    var servicesToReportOutagesOnList: List<String> = usageExplorerSettings?.servicesToReportOutagesOnList ?: listOf("ELECTRIC", "WATER")

    // Without a usage explorer limit this is 730 days; with one, its day count is used, so a
    // 90-day limit yields 90.
    @Transient
    var usageHistoryLimit: Long = (usageExplorerSettings?.usageHistoryLimit?.toDays() ?: 730).toLong()

    // A present but empty list gives an empty set rather than the KW/GAL default, since the
    // fallback applies only when the source is null.
    @Transient
    var typesOfServiceToIncludeOnGraph: HashSet<UnitsOfMeasure> = usageExplorerSettings?.typesOfServiceToIncludeOnGraph?.let {
        val unitMap = it.orEmpty().toHashSet()

        unitMap
    } ?: hashSetOf(UnitsOfMeasure.KW, UnitsOfMeasure.GAL)

    // Keys are turned into Industry values with fromText and each product list into units with
    // fromProduct. A null list becomes an empty set. If two text keys map to the same Industry,
    // mapKeys keeps the later entry.
    @Transient
    var industryUnitMap: HashMap<Industry, Set<UnitsOfMeasure>> = usageExplorerSettings?.industryUnitMap?.let { unitMap ->
        HashMap(
            unitMap
                .mapKeys { Industry.fromText(it.key) }
                .mapValues { values ->
                    values.value?.map { UnitsOfMeasure.fromProduct(it) }?.toSet() ?: emptySet()
                },
        )
    } ?: hashMapOf(
        Industry.ELECTRIC to setOf(
            UnitsOfMeasure.KW,
            UnitsOfMeasure.MW,
            UnitsOfMeasure.GAL,
        ),
    )

    // When no direct setting exists, this falls back to the usage explorer's outage-reporting
    // service list, not to a list of descriptions.
    @Transient
    var outageDescriptions: List<String> = outageDescriptionsSetting ?: usageExplorerSettings?.servicesToReportOutagesOnList ?: listOf("ELECTRIC", "WATER")
}
