package coop.nisc.android.core.ui.activity

import coop.nisc.android.core.R

/**
 * The drawer's Make a Payment: the payment flow of [PaymentDetailsActivity] for what Home's Pay
 * button would pay (the accounts and invoices with something due).
 */
class MakeAPaymentHomeActivity : PaymentDetailsActivity(R.string.make_a_payment_title)
