package coop.nisc.android.core.pojo.utility

import coop.nisc.android.core.pojo.reading.UnitsOfMeasure
import java.time.Duration

/**
 * The `usageExplorerSettings` object of the utility's settings, as the server sends it; the
 * CoopSettings usage fields are derived from it.
 */
data class UsageExplorerSettings(
    val servicesToDisplayForUsage: List<String>? = null,
    val rateScheduleThatMayViewDemandUsageList: List<String>? = null,
    val servicesToReportOutagesOnList: List<String>? = null,
    val usageHistoryLimit: Duration? = null,
    val typesOfServiceToIncludeOnGraph: List<UnitsOfMeasure>? = null,
    val industryUnitMap: Map<String, List<String>?>? = null,
)
