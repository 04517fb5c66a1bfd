/*
 * Enumerates two subscribable event types. Entries carry no data beyond their names.
 */
package coop.nisc.android.core.pojo.messenger

/** An event type members subscribe to; its name is the server's event type. */
enum class OpenEvent {
    POWER_OUTAGE_RESTORED,
    POWER_RESTORED,
}
