package coop.nisc.android.core.smarthubwifi.pojo

/** The answer to an update of connected devices: the gateway's devices after it. */
data class ConnectedDeviceResponse(
    val cpeId: String?,
    val updatedCount: Int,
    val connectedDevices: List<ConnectedDevice>?
)
