package coop.nisc.android.core.database.impl

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * One stored reading of a service location's meter: its unit, flow direction and time frame
 * (YEAR, MONTH) as the server answered them; [rateType] names the time-of-use rate (null for
 * interval readings); [timestamp] is when it was fetched.
 */
@Entity(indices = [Index("serviceLocation", "unitOfMeasure", "timeFrame")])
data class IntervalReading(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val accountNumber: Long = 0,
    val serviceLocation: String = "",
    val meterNumber: String? = null,
    val industry: String? = null,
    val unitOfMeasure: String = "",
    val flowDirection: String = "",
    val timeFrame: String = "",
    val rateType: String? = null,
    val startTime: Long = 0,
    val endTime: Long = 0,
    val value: Double = 0.0,
    val cost: Double? = null,
    val timestamp: Long = 0,
)
