/*
 * Lists two ad rotation modes, TIMER and NAV.
 */
package coop.nisc.android.core.pojo.marketing

enum class AdRotation {
    TIMER,
    NAV
}
