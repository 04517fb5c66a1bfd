/*
 * Holds only the prompt frequency enum; the outer class has no state of its own.
 */
package coop.nisc.android.core.pojo

/** A message the utility asks the app to show its members. */
class CustomNotification {
    /** How often the custom prompt shows. */
    enum class CustomPromptFrequency {
        FIRST_LOGIN,
        EVERY_LOGIN,
        NUMBER_OF_DAYS
    }
}
