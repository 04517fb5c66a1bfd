package coop.nisc.android.core.pojo.contactus

/** The order a custom form asks for; [neededDateTime] starts with yyyy-MM-dd. */
data class ServiceOrderRequest(
    var serviceLocation: String? = null,
    var disconnectingAccount: String? = null,
    var disconnectingCustomer: String? = null,
    var type: String? = null,
    var functionCode: FunctionCode? = null,
    var neededDateTime: String? = null,
    var appType: AppType? = null,
    var services: List<String> = emptyList(),
    var initiatedUser: String? = null,
    var description: String? = null,
    var typeDescription: String? = null,
)
