package coop.nisc.android.core.event.generic

/** A bus event that only names what happened ([task]), for the subscribers that look for it. */
class GenericBusEvent(val task: String)
