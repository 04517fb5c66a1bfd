package coop.nisc.android.core.pojo.outage

/** The outages of the member's accounts: current, recently restored and older. */
data class OutageContainer(
    val currentOutages: List<PowerOutage> = emptyList(),
    val recentOutages: List<PowerOutage> = emptyList(),
    val pastOutages: List<PowerOutage> = emptyList(),
)
