package coop.nisc.android.core.smarthubwifi.pojo

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A subscriber's customer-premises equipment (the gateway), stored in the CPE table. */
@Entity(tableName = "CPE")
data class Cpe(
    @PrimaryKey val cpeId: String = "",
    val model: String? = null,
    val serialNumber: String? = null,
    val status: String? = null,
    val connectedDeviceCount: Int = 0,
)
