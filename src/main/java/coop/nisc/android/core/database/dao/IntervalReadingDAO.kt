package coop.nisc.android.core.database.dao

import androidx.room.Dao
import androidx.room.Query

/** The stored interval readings of the current utility. */
@Dao
interface IntervalReadingDAO {
    @Query("DELETE FROM IntervalReading")
    fun deleteAll()
}
