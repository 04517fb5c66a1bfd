/*
 * The three states a notification can be in.
 */
package coop.nisc.android.core.notification

/** The read state of a notification; its name is what the server receives. */
enum class NotificationStatus {
    UNREAD,
    READ,
    DELETED,
}
