package coop.nisc.android.core.database.dao

import androidx.room.Dao
import androidx.room.Query

@Dao
interface CustomerDAO {

    @Query("DELETE FROM Customer")
    fun clear()
}
