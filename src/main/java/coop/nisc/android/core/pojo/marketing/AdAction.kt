/*
 * Lists the four kinds of action an ad can trigger.
 */
package coop.nisc.android.core.pojo.marketing

enum class AdAction {
    NOTHING,
    EXTERNAL_URL,
    INTERNAL_URL,
    INTERNAL_MOBILE_LINK
}
