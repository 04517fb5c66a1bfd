package coop.nisc.android.core.pojo.paybycash

/** The barcode a member shows at a store to pay an account in cash: its digits and their format. */
data class PayByCashBarcode(
    val acctNbr: Long? = null,
    val barcode: String? = null,
    val format: String? = null,
)
