/*
 * Meters go in through insertAll and are found by base ids plus industry, or by service location.
 * setNetMeters rewrites isNet on every row of the table: a meter whose base id is in the list gets
 * 1, and any other gets 0. An empty list therefore clears the flag everywhere.
 */
package coop.nisc.android.core.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import coop.nisc.android.core.pojo.meter.Meter

/** The stored meters of the member's service locations. */
@Dao
interface MeterDAO {
    /**
     * A meter whose primary key is already stored overwrites that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(meters: List<Meter>)

    /**
     * An empty id list matches no meter.
     */
    @Query("SELECT * FROM Meter WHERE externalBaseId IN (:externalBaseIds) AND industry = :industry")
    fun getMeters(externalBaseIds: List<String>, industry: String): List<Meter>

    @Query("SELECT * FROM Meter WHERE serviceLocation = :serviceLocation")
    fun getMetersForServiceLocation(serviceLocation: String): List<Meter>

    /** Marks the meters whose base ids are [netMeterIds] as net meters, and the others not. */
    @Query("UPDATE Meter SET isNet = (externalBaseId IN (:netMeterIds))")
    fun setNetMeters(netMeterIds: List<String>)
}
