package coop.nisc.android.core.smarthubwifi.pojo

/** The configuration of a gateway; [lastRebootTime] is in epoch milliseconds. */
data class DeviceConfiguration(
    val cpeId: String?,
    val model: String?,
    val serialNumber: String?,
    val firmwareVersion: String?,
    val status: String?,
    val lastRebootTime: Long?,
    val ssid24: String?,
    val ssid5: String?,
    val securityMode: String?,
    val wanIpAddress: String?,
    val lanIpAddress: String?
)
