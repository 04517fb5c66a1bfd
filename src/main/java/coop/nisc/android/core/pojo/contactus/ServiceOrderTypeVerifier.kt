package coop.nisc.android.core.pojo.contactus

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** Asks whether an order type may be placed for an account's location; the answer sets [valid]. */
@Parcelize
data class ServiceOrderTypeVerifier(
    var account: String? = null,
    var serviceLocation: String? = null,
    var type: String? = null,
    var functionCode: FunctionCode? = null,
    var valid: Boolean = false,
) : Parcelable
