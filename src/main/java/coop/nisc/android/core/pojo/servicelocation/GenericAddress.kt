package coop.nisc.android.core.pojo.servicelocation

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The postal address of a [ServiceLocation]. */
@Parcelize
data class GenericAddress(
    val name: String? = null,
    val addr1: String? = null,
    val city: String? = null,
    val state: String? = null,
    val zip: String? = null,
) : Parcelable
