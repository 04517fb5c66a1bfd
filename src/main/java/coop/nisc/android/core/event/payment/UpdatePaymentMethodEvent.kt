package coop.nisc.android.core.event.payment

import coop.nisc.android.core.pojo.payment.NiscEAcct

/** A stored payment method (or the add tile) was picked in the list of payment methods. */
class UpdatePaymentMethodEvent(val paymentMethod: NiscEAcct)
