package coop.nisc.android.core.pojo.utility

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** An address of a utility; [addressType] 1 is a drop box, 2 an office. */
@Parcelize
data class CoopAddress(
    var addressType: Int = 0,
    var addressLine1: String? = null,
    var city: String? = null,
    var state: String? = null,
    var zip: String? = null,
    var latitude: Double = 0.0,
    var longitude: Double = 0.0
) : Parcelable
