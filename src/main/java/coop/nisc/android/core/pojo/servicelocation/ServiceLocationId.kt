package coop.nisc.android.core.pojo.servicelocation

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The number of a [ServiceLocation]. */
@Parcelize
data class ServiceLocationId(val serviceLocation: String = "") : Parcelable
