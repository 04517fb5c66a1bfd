/*
 * Turns an Instant to epoch milliseconds and back, with null mapping to null both ways.
 */
package coop.nisc.android.core.database.impl

import androidx.room.TypeConverter
import java.time.Instant

/** Stores an [Instant] as its epoch milliseconds. */
class InstantTypeConverter {

    /**
     * Instant.ofEpochMilli accepts any Long, including negative values before the epoch.
     */
    @TypeConverter
    fun fromEpochMillis(epochMillis: Long?): Instant? = epochMillis?.let { Instant.ofEpochMilli(it) }

    /**
     * toEpochMilli drops any part below a millisecond, and throws ArithmeticException for an
     * instant beyond the Long range of milliseconds.
     */
    @TypeConverter
    fun toEpochMillis(instant: Instant?): Long? = instant?.toEpochMilli()
}
