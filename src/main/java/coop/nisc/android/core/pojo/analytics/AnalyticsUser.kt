package coop.nisc.android.core.pojo.analytics

/**
 * Who sends an event: the hashed user id, the utility, the install's tracking UUID and the app
 * and device it runs on.
 */
data class AnalyticsUser(
    val userId: String,
    val domain: String?,
    val trackingUUID: String,
    val appVersion: String,
    val appName: String,
    val deviceBrand: String,
    val deviceModel: String,
    val osVersion: String,
    val locale: String,
)
