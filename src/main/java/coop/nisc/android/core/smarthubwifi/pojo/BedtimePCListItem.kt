package coop.nisc.android.core.smarthubwifi.pojo

/** The bedtime (parental control) of one device: offline from [startTime] to [endTime] ("HH:mm"). */
data class BedtimePCListItem(
    val macAddress: String,
    val enabled: Boolean,
    val startTime: String?,
    val endTime: String?,
    val days: List<String>?
)
