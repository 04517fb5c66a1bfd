package coop.nisc.android.core.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import coop.nisc.android.core.pojo.marketing.AdDetailEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface AdDetailDAO {
    /**
     * Emits the current rows, then again after every write to ad_detail, including insertAdDetails
     * and clear.
     */
    @Query("SELECT * FROM ad_detail")
    fun getAdDetailsFlow(): Flow<List<AdDetailEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAdDetails(adDetailList: List<AdDetailEntity>)

    @Query("DELETE FROM ad_detail")
    suspend fun clear()
}
