/*
 * A Room entity and Parcelable; the default id of 0 lets Room assign the key on insert.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.parcelize.Parcelize

/** An alert of a CPE; its [script] is the action that resolves it. */
@Parcelize
@Entity
data class Alert(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val alertId: String? = null,
    val severity: String? = null,
    val message: String? = null,
    val script: String? = null,
) : Parcelable {

    companion object {
        /**
         * Prefix of a gateway-offline alertId: createGatewayOfflineAlert("abc") gives
         * "GATEWAY_OFFLINE:abc" with severity CRITICAL and no message or script.
         */
        const val GATEWAY_OFFLINE_ALERT_ID = "GATEWAY_OFFLINE"

        /**
         * The alert shown for gateway [cpeId] when it does not answer: its id names the gateway, and
         * it has no action script (nothing can run on the gateway while it is offline).
         */
        @JvmStatic
        fun createGatewayOfflineAlert(cpeId: String): Alert =
            Alert(alertId = "$GATEWAY_OFFLINE_ALERT_ID:$cpeId", severity = "CRITICAL")
    }
}
