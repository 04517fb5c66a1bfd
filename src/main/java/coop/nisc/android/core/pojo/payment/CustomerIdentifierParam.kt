package coop.nisc.android.core.pojo.payment

/** Names a customer whose scheduled payments are asked for. */
data class CustomerIdentifierParam(
    var customerNbr: Long = 0,
    var companyId: String? = null,
    var accountNbr: Long = 0,
)
