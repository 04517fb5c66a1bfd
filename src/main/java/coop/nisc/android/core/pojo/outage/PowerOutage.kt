package coop.nisc.android.core.pojo.outage

/** An outage at one of the member's service locations; times are epoch milliseconds. */
data class PowerOutage(
    val outageId: String = "",
    val status: String? = null,
    val startTime: Long = 0,
    val estimatedRestorationTime: Long? = null,
    val restoredTime: Long? = null,
    val cause: String? = null,
    val customersAffected: Int = 0,
    val acctNbr: Long = 0,
    val serviceLocation: String? = null,
    val numberPhoneCalls: Int = 0,
)
