package coop.nisc.android.core.smarthubwifi.pojo

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A device connected to a CPE, known to the service by its [macAddress]. */
@Entity
data class ConnectedDevice(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val macAddress: String? = null,
    val hostName: String? = null,
    val friendlyName: String? = null,
    val deviceType: String? = null,
    val ipAddress: String? = null,
    val connectionType: String? = null,
    val band: String? = null,
    val paused: Boolean = false,
)
