package coop.nisc.android.core.pojo.utility

import android.os.Parcelable
import coop.nisc.android.core.pojo.domain.CloudEnvironment
import kotlinx.parcelize.Parcelize

/** A utility the user has chosen: its domain on one cloud. */
@Parcelize
data class ServiceProvider(
    val domain: String,
    val cloudEnvironment: CloudEnvironment
) : Parcelable
