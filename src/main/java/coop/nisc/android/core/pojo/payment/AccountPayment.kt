package coop.nisc.android.core.pojo.payment

import java.math.BigDecimal

/**
 * A payment of an account, with a stored method ([gatewayRecordId]) or a new one ([paymentMethod]);
 * [creditCardCode] is a card's security code, where the utility asks for it.
 */
data class AccountPayment(
    var accountNbr: Long = 0,
    var amount: BigDecimal = BigDecimal.ZERO,
    var gatewayRecordId: String? = null,
    var paymentMethod: NiscEAcct? = null,
    var storePaymentMethod: Boolean? = null,
    var creditCardCode: String? = null,
)
