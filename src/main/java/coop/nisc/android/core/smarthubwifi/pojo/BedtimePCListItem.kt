package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The bedtime (parental control) of one device: offline from [startTime] to [endTime] ("HH:mm"). */
@Parcelize
data class BedtimePCListItem(
    val macAddress: String,
    val enabled: Boolean,
    val startTime: String?,
    val endTime: String?,
    val days: List<String>?
) : Parcelable
