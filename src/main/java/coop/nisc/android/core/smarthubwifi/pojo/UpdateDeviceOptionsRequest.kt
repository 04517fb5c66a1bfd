package coop.nisc.android.core.smarthubwifi.pojo

/** Sets gateway options by name; each value keeps the JSON type of the option. */
data class UpdateDeviceOptionsRequest(val deviceOptions: Map<String, Any>)
