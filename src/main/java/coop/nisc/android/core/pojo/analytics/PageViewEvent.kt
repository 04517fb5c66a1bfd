/*
 * Records a screen shown for analytics under one event name shared by all page views.
 */
package coop.nisc.android.core.pojo.analytics

/**
 * A screen shown: the page name the screen reports and the class that shows it.
 */
class PageViewEvent(
    val pageName: String,
    val className: String,
) : TrackingEvent(
    name = EVENT_NAME
) {

    companion object {
        /**
         * Every screen uses this same name, and pageName tells the screens apart.
         */
        const val EVENT_NAME = "screen_view"
    }
}
