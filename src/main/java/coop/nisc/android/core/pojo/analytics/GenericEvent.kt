package coop.nisc.android.core.pojo.analytics

/**
 * An event named by its caller, on a page, with an optional value.
 */
class GenericEvent(
    val eventName: String,
    val pageName: String?,
    val value: String? = null,
) : TrackingEvent(
    name = eventName
)
