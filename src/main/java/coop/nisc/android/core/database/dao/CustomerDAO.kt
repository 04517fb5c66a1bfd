/*
 * Holds the Customer rows. getAllIds gives the order in which the repository lists customers,
 * insertAll overwrites rows with the same key, and clear empties the table.
 */
package coop.nisc.android.core.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer

@Dao
interface CustomerDAO {

    @Query("SELECT id FROM Customer")
    fun getAllIds(): List<String>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(customers: List<Customer>)

    @Query("DELETE FROM Customer")
    fun clear()
}
