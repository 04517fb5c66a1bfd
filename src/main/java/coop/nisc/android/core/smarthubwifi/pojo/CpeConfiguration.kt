/*
 * A Room entity whose only column is cpeId; every other property is @Ignore, so it lives only in
 * memory and in the Parcelable. isOffline compares status ignoring case: "offline" gives true, and
 * a null status gives false.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import kotlinx.parcelize.Parcelize

/**
 * The configuration of a [Cpe]: its state and, read from the service's cached feature set, its
 * alerts and connected devices (only [cpeId] is stored).
 */
@Parcelize
@Entity
data class CpeConfiguration(
    @PrimaryKey var cpeId: String = "",
    @Ignore var model: String? = null,
    @Ignore var status: String? = null,
    @Ignore var lastUpdated: Long? = null,
    @Ignore var alerts: List<Alert> = emptyList(),
    @Ignore var connectedDevices: List<ConnectedDevice> = emptyList(),
) : Parcelable {

    /** The gateway does not answer, so none of its features can be used. */
    val isOffline: Boolean
        get() = status.equals(OFFLINE_STATUS, ignoreCase = true)

    companion object {
        const val OFFLINE_STATUS = "OFFLINE"
    }
}
