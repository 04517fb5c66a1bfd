/*
 * Records a button click for analytics under one fixed event name, keeping the button's
 * description and page alongside.
 */
package coop.nisc.android.core.pojo.analytics

/**
 * A button clicked: what the button does, on the page that shows it (null when the page has no
 * name).
 */
class ButtonEvent(
    val description: String,
    val pageName: String?,
) : TrackingEvent(
    name = EVENT_NAME
) {

    companion object {
        /**
         * Every button click shares this name, so only description and pageName tell clicks apart.
         */
        const val EVENT_NAME = "button_click_mobile"
    }
}
