package coop.nisc.android.core.pojo.reading

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

/** A meter reading the member may enter for an account. */
@Entity
data class ConsumerReadMeterSummary(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    @SerializedName("acctNbr") var accountNumber: Long = 0,
    var userId: String? = null,
)
