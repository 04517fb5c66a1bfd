/*
 * Lists, upserts and empties the PaymentExtension table. insertAll overwrites rows of the same
 * key, so a full refresh needs clear first to drop extensions no longer present.
 */
package coop.nisc.android.core.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import coop.nisc.android.core.pojo.payment.PaymentExtension

@Dao
interface PaymentExtensionDAO {

    @Query("SELECT * FROM PaymentExtension")
    fun getAll(): List<PaymentExtension>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(paymentExtensions: List<PaymentExtension>)

    @Query("DELETE FROM PaymentExtension")
    fun clear()
}
