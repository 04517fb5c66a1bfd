package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import kotlinx.parcelize.IgnoredOnParcel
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
    /** Left out of the list of connected devices. */
    val hidden: Boolean = false,
) : Parcelable {
    /** The device's bedtime as the service read it (not stored, not parcelled). */
    @IgnoredOnParcel
    @Ignore
    var bedtime: BedtimePCListItem? = null
}
