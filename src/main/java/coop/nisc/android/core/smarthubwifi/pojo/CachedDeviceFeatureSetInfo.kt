package coop.nisc.android.core.smarthubwifi.pojo

/** What the service last read from a gateway: its devices, options and alerts. */
data class CachedDeviceFeatureSetInfo(
    val cpeId: String?,
    val lastUpdated: Long?,
    val connectedDevices: List<ConnectedDevice>?,
    val deviceOptions: Map<String, Any>?,
    val alerts: List<Alert>?
)
