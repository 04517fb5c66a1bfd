/*
 * Describes a request to save a power-usage alert for an account. Besides the values passed to it,
 * every request carries a fixed event type.
 */
package coop.nisc.android.core.pojo.messenger.notification

import coop.nisc.android.core.pojo.messenger.MessengerTransportType
import java.math.BigDecimal

/** Saves a message when an account's daily or hourly usage (kWh) passes a threshold; those left null are not watched. */
data class PowerUsageSaveRequest(
    val acctNbr: String,
    val transportType: MessengerTransportType,
    val destination: String,
    val dailyHighThreshold: BigDecimal?,
    val dailyLowThreshold: BigDecimal?,
    val hourlyHighThreshold: BigDecimal?,
    val hourlyLowThreshold: BigDecimal?,
) {
    /**
     * Declared in the body rather than the constructor, so callers cannot set it, and the data
     * class equals, hashCode and copy ignore it.
     */
    val eventType: String = "POWER_USAGE"
}
