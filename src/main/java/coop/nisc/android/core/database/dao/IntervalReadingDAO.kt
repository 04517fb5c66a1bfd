/*
 * Stores readings and answers queries over them. The test (rateType IS NULL) = :interval splits
 * interval readings from time-of-use ones: true selects rows without a rate type, false selects
 * those with one. replace runs delete and insertAll in one transaction, so no reader sees the span
 * empty between them. getReadings and observeReadings both sort by startTime.
 */
package coop.nisc.android.core.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import coop.nisc.android.core.database.impl.IntervalReading
import coop.nisc.android.core.pojo.reading.BillingPeriod

/** The stored interval and time-of-use readings of the current utility. */
@Dao
interface IntervalReadingDAO {
    /**
     * Empties the table for every service location at once.
     */
    @Query("DELETE FROM IntervalReading")
    fun deleteAll()

    /**
     * No conflict strategy is set, so Room's default abort applies to a clashing key.
     */
    @Insert
    fun insertAll(readings: List<IntervalReading>)

    /** Drops a location's readings of one unit and time frame within [startTime, endTime), interval or time-of-use ones. */
    @Query("DELETE FROM IntervalReading WHERE serviceLocation = :serviceLocation AND unitOfMeasure = :unitOfMeasure AND timeFrame = :timeFrame AND (rateType IS NULL) = :interval AND startTime >= :startTime AND startTime < :endTime")
    fun delete(serviceLocation: String, unitOfMeasure: String, timeFrame: String, interval: Boolean, startTime: Long, endTime: Long)

    /** Replaces the stored readings of the span with [readings]. */
    @Transaction
    fun replace(serviceLocation: String, unitOfMeasure: String, timeFrame: String, interval: Boolean, startTime: Long, endTime: Long, readings: List<IntervalReading>) {
        // Without this delete, the span's old rows would stay beside the new ones. For example,
        // with startTime 1000 and endTime 2000, a row starting at 1000 is dropped and one starting
        // at 2000 is kept.
        delete(serviceLocation, unitOfMeasure, timeFrame, interval, startTime, endTime)
        // Runs after the delete inside the same transaction; if it throws, the delete is rolled
        // back too.
        insertAll(readings)
    }

    /**
     * There is no rateType test here, so interval and time-of-use readings of the time frame come
     * back together.
     */
    @Query("SELECT * FROM IntervalReading WHERE serviceLocation = :serviceLocation AND unitOfMeasure = :unitOfMeasure AND timeFrame = :timeFrame ORDER BY startTime")
    fun getReadings(serviceLocation: String, unitOfMeasure: String, timeFrame: String): List<IntervalReading>

    /** The start of the latest stored reading of a location's unit; null when there is none. */
    @Query("SELECT MAX(startTime) FROM IntervalReading WHERE serviceLocation = :serviceLocation AND unitOfMeasure = :unitOfMeasure AND (rateType IS NULL) = :interval")
    fun getLatestStartTime(serviceLocation: String, unitOfMeasure: String, interval: Boolean): Long?

    @Query("SELECT DISTINCT flowDirection FROM IntervalReading WHERE serviceLocation = :serviceLocation")
    fun getFlowDirections(serviceLocation: String): List<String>

    /**
     * The IS NOT NULL test keeps the interval readings' null out of the list of rate types.
     */
    @Query("SELECT DISTINCT rateType FROM IntervalReading WHERE serviceLocation = :serviceLocation AND rateType IS NOT NULL")
    fun getRateTypes(serviceLocation: String): List<String>

    /** The spans of the meters' monthly (YEAR time frame) readings that overlap [startTime, endTime). */
    @Query("SELECT DISTINCT startTime, endTime FROM IntervalReading WHERE meterNumber IN (:meterNumbers) AND unitOfMeasure = :unitOfMeasure AND industry = :industry AND timeFrame = 'YEAR' AND rateType IS NULL AND endTime > :startTime AND startTime < :endTime")
    fun getBillingPeriods(meterNumbers: List<String>, unitOfMeasure: String, industry: String, startTime: Long, endTime: Long): List<BillingPeriod>

    /** A location's readings, given again whenever the stored readings change. */
    @Query("SELECT * FROM IntervalReading WHERE serviceLocation = :serviceLocation ORDER BY startTime")
    fun observeReadings(serviceLocation: String): LiveData<List<IntervalReading>>
}
