package coop.nisc.android.core.pojo.meter

/** A meter of the member's service locations. */
data class MeterSummary(
    val id: String = "",
    val meterNbr: String? = null,
    val acctNbr: Long = 0,
    val serviceLocation: String? = null,
    val industry: String? = null,
    val description: String? = null,
    val netMeter: Boolean = false,
    val units: List<String> = emptyList(),
)
