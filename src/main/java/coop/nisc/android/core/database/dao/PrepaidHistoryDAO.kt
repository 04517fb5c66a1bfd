/*
 * Only empties the PrepaidHistory table; it declares no reads or inserts.
 */
package coop.nisc.android.core.database.dao

import androidx.room.Dao
import androidx.room.Query

@Dao
interface PrepaidHistoryDAO {

    @Query("DELETE FROM PrepaidHistory")
    fun clear()
}
