/*
 * Names the four slots where an ad resource may be placed.
 */
package coop.nisc.android.core.pojo.marketing

enum class AdPosition {
    SMARTHUB_WEB_LEFT,
    SMARTHUB_WEB_RIGHT,
    SMARTHUB_WEB_BOTTOM,
    SMARTHUB_MOBILE
}
