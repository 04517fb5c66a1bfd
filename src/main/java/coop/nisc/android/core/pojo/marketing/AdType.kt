package coop.nisc.android.core.pojo.marketing

/**
 * Marks an ad resource as either an image or an alert.
 */
enum class AdType {
    IMAGE,
    ALERT
}
