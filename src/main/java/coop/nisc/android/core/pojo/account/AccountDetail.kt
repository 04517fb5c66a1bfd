package coop.nisc.android.core.pojo.account

import android.os.Parcelable
import coop.nisc.android.core.pojo.servicelocation.GenericAddress
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import kotlinx.parcelize.Parcelize

/** The customer details of an [Account]. */
@Parcelize
data class AccountDetail(
    var custName: String = "",
    var servLocs: List<ServiceLocation> = emptyList(),
    var allowChkPymnt: Boolean = false,
    var allowCcPymnt: Boolean = false,
    var billingAddress: GenericAddress? = null,
) : Parcelable
