package coop.nisc.android.core.pojo.payment

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A stored payment method (card or bank account) of a customer. */
@Parcelize
data class NiscEAcct(
    var gatewayRecordId: String? = null,
    var customerNbr: Long = 0,
    var accountNbr: Long? = null,
    var isCardSw: Boolean = false,
    var paymentAppCd: String? = null,
    var companyID: String? = null,
    var typeServiceGrp: String? = null,
    var userName: String? = null,
    var contactEmailAddress: String? = null,
    var account: EAccount? = null,
    var bank: Bank? = null,
    var cancelDate: Long? = null,
    var contactTrackingReasonCd: String? = null,
) : Parcelable {

    /** The bank of a checking or savings account. */
    @Parcelize
    data class Bank(
        var routingNbr: String? = null,
        var bankName: String? = null,
    ) : Parcelable
}
