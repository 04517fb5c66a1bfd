/*
 * Ranks an ad as high, medium or low priority.
 */
package coop.nisc.android.core.pojo.marketing

enum class AdPriority {
    HIGH,
    MEDIUM,
    LOW
}
