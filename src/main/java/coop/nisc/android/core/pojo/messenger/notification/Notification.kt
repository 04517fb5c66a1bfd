/*
 * Gives every notification entry an id, the text shown for it and an optional description.
 */
package coop.nisc.android.core.pojo.messenger.notification

/** A notification category or definition as the notification settings list it. */
interface Notification {
    val id: String
    val display: String
    val description: String?
}
