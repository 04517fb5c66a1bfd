package coop.nisc.android.core.pojo.analytics

/**
 * An event the app tracks; name is the event's name at the measurement-protocol collector.
 */
abstract class TrackingEvent(
    val name: String,
)
