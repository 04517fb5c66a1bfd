package coop.nisc.android.core.pojo.analytics

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The utility's own analytics stream; events go to it too when both values are set. */
@Parcelize
data class MobileAnalyticsSettings(
    val coopAndroidApiSecret: String = "",
    val coopAndroidMeasurementId: String = "",
) : Parcelable
