package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.parcelize.Parcelize

/** A device connected to a CPE, known to the service by its [macAddress]. */
@Parcelize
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
) : Parcelable
