package coop.nisc.android.core.pojo.reading

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A meter whose reading the member may enter for an account: its service location and meter,
 * the last reading with its date and when the next one is due (yyyy-MM-dd). Passed to the
 * meter-reading screen as a serializable list.
 */
@Entity
data class ConsumerReadMeterSummary(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    @SerializedName("acctNbr") var accountNumber: Long = 0,
    var userId: String? = null,
    var serviceLocation: String? = null,
    var meterNbr: String? = null,
    var lastReading: Long? = null,
    var lastReadDate: String? = null,
    var nextReadDue: String? = null,
) : Serializable
